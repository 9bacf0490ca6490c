package com.example;

public final class R {
  private R() {}

  public static final class drawable {
    public static int app_notes_icon_1788624913323 = 0x7f040001;
    public static int banner_archive_safe_1788909839230 = 0x7f040002;
    public static int banner_calendar_time_1788909826947 = 0x7f040003;
    public static int banner_notes_planner_1788909815253 = 0x7f040004;
    public static int ic_launcher_background = 0x7f040020;
    public static int ic_launcher_foreground = 0x7f040021;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;
    public static int ic_launcher_round = 0x7f080001;

    private mipmap() {}
  }

  public static final class color {
    public static int black = 0x7f020002;
    public static int purple_200 = 0x7f020012;
    public static int purple_500 = 0x7f020013;
    public static int purple_700 = 0x7f020014;
    public static int teal_200 = 0x7f020015;
    public static int teal_700 = 0x7f020016;
    public static int white = 0x7f020019;

    private color() {}
  }

  public static final class string {
    public static int app_name = 0x7f0a0001;
    public static int archive_note = 0x7f0a0002;
    public static int category_all = 0x7f0a000a;
    public static int category_checklist = 0x7f0a000b;
    public static int category_ideas = 0x7f0a000c;
    public static int category_personal = 0x7f0a000d;
    public static int category_shopping = 0x7f0a000e;
    public static int category_work = 0x7f0a000f;
    public static int checklist_item_placeholder = 0x7f0a0010;
    public static int clear_due_date = 0x7f0a0011;
    public static int color_palette = 0x7f0a0014;
    public static int confirm_pin = 0x7f0a0027;
    public static int delete_note = 0x7f0a002a;
    public static int due_date = 0x7f0a002c;
    public static int enter_pin = 0x7f0a002d;
    public static int grid_view = 0x7f0a002e;
    public static int incorrect_pin = 0x7f0a0030;
    public static int items_completed = 0x7f0a0032;
    public static int list_view = 0x7f0a0033;
    public static int lock_note = 0x7f0a0034;
    public static int new_checklist = 0x7f0a006f;
    public static int new_text_note = 0x7f0a0070;
    public static int no_notes_subtitle = 0x7f0a0071;
    public static int no_notes_title = 0x7f0a0072;
    public static int note_body_placeholder = 0x7f0a0074;
    public static int note_locked = 0x7f0a0075;
    public static int others_header = 0x7f0a0076;
    public static int pin_note = 0x7f0a0077;
    public static int pinned_header = 0x7f0a0078;
    public static int save_note = 0x7f0a007b;
    public static int search_notes_placeholder = 0x7f0a007c;
    public static int set_pin = 0x7f0a007e;
    public static int tab_archive = 0x7f0a0085;
    public static int tab_calendar = 0x7f0a0086;
    public static int tab_notes = 0x7f0a0087;
    public static int title_placeholder = 0x7f0a0089;
    public static int unarchive_note = 0x7f0a008c;
    public static int unlock_note = 0x7f0a008d;
    public static int unpin_note = 0x7f0a008e;

    private string() {}
  }

  public static final class style {
    public static int Theme_MyApplication = 0x7f0b000a;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f0d0000;
    public static int data_extraction_rules = 0x7f0d0001;
    public static int file_paths = 0x7f0d0002;

    private xml() {}
  }
}
