/*
 * Renders a horizontally scrolling row of filter chips, one per category, followed by an add chip
 * and a manage chip, and hosts four dialogs for adding, renaming, deleting and managing
 * categories. Dialog visibility lives entirely in local remembered state. Two booleans drive the
 * add and manage dialogs. Two nullable names drive rename and delete, where a non-null value both
 * opens the dialog and names its target. Chips, dropdown menus and the manage list only write this
 * state; the dialogs read it, call the caller's callbacks on confirm, and reset it to close. The
 * category list is never changed here; changes reach the caller only through onCategorySelected,
 * onAddCategory, onRenameCategory and onDeleteCategory.
 */
package com.example.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Scrollable horizontal row of category filter chips + "Add Category" button.
 *
 * @param categories       Full list of categories
 * @param selectedCategory Currently active filter
 * @param onCategorySelected Called when user taps a chip
 * @param onAddCategory    Called with the new category name when user confirms the Add dialog
 * @param displayName      Maps a category name to the text shown for it.
 *                         Defaults to identity.
 */
@Composable
fun CategoryChips(
    categories: List<String>,
    selectedCategory: String,
    onCategorySelected: (String) -> Unit,
    onAddCategory: (String) -> Unit,
    onRenameCategory: (String, String) -> Unit = { _, _ -> },
    onDeleteCategory: (String) -> Unit = {},
    displayName: (String) -> String = { it },
    addCategoryLabel: String = "New",
    addCategoryTitle: String = "Add Category",
    categoryNameLabel: String = "Category name",
    addButtonLabel: String = "Add",
    cancelButtonLabel: String = "Cancel",
    manageCategoriesTitle: String = "Kategorileri Yönet",
    editLabel: String = "Düzenle",
    deleteLabel: String = "Sil",
    deleteConfirmMessage: String = "Bu kategoriyi silmek istediğinize emin misiniz?",
    modifier: Modifier = Modifier
) {
    // Both flags are independent booleans; the manage dialog's add button flips them in sequence
    // so only one of the two stays open.
    var showAddDialog  by remember { mutableStateOf(false) }
    var showManageDialog by remember { mutableStateOf(false) }
    // The draft text survives closing the add dialog by cancel or dismiss, because it is only
    // cleared after a successful add, so reopening shows the earlier draft.
    var newCategoryText by remember { mutableStateOf("") }
    // A null value means the rename dialog is closed; assigning a raw category name opens it for
    // that name. Both entry points, the chip menu and the manage list, also seed renameNewText
    // with the old name so the field starts prefilled.
    var categoryToRename by remember { mutableStateOf<String?>(null) }
    var renameNewText by remember { mutableStateOf("") }
    // Same pattern as categoryToRename: non-null opens the delete confirmation for that raw name,
    // and null closes it.
    var categoryToDelete by remember { mutableStateOf<String?>(null) }

    // ──────────────────────────────────────────────────────────────────────
    // Category chips row
    // ──────────────────────────────────────────────────────────────────────
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Chips keep the order of the categories list. Selection compares names ignoring case, so
        // a selectedCategory of "work" highlights a chip named "Work".
        categories.forEach { category ->
            val isSelected = category.equals(selectedCategory, ignoreCase = true)
            // The literal "All", in any letter case, is treated as the catch-all entry. It gets no
            // options icon and no dropdown menu, and it is left out of the manage list, so this
            // component offers no way to rename or delete it.
            val isAll = category.equals("All", ignoreCase = true)
            // The Box wraps the chip and its DropdownMenu together so the menu is anchored at the
            // chip's position in the row.
            Box {
                // Because this state is remembered inside the forEach, each chip has its own
                // open/closed flag, and only the menu whose icon was tapped opens.
                var menuExpanded by remember { mutableStateOf(false) }
                // Tapping a chip always reports its raw name, even if it is already selected; this
                // component does not toggle selection off. The check icon appears only on selected
                // chips.
                FilterChip(
                    selected = isSelected,
                    onClick  = { onCategorySelected(category) },
                    label    = { 
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Only the visible text goes through displayName. Callbacks, test tags
                            // and dialog titles use the raw category string.
                            Text(
                                text       = displayName(category),
                                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                            )
                            // The options icon sits inside the chip label, with a 16dp touch
                            // target and a 14dp glyph. Tapping it only sets menuExpanded.
                            if (!isAll) {
                                Spacer(modifier = Modifier.width(4.dp))
                                // Opens the rename / delete menu for this category
                                IconButton(onClick = { menuExpanded = true }, modifier = Modifier.size(16.dp)) {
                                    // The tint follows the chip state, using the selected or
                                    // unselected label color, and is dimmed to 70% alpha.
                                    Icon(
                                        imageVector = Icons.Filled.MoreVert,
                                        contentDescription = "Category options",
                                        modifier = Modifier.size(14.dp),
                                        tint = (if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant).copy(alpha = 0.7f)
                                    )
                                }
                            }
                        }
                    },
                    modifier = Modifier.testTag("category_chip_${category.lowercase()}"),
                    leadingIcon = if (isSelected) {
                        { Icon(Icons.Filled.Check, contentDescription = null) }
                    } else null,
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        labelColor = MaterialTheme.colorScheme.onSurface,
                        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                        selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
                // This uses the same condition as the icon above, so a menu exists only for chips
                // that can open one.
                if (!isAll) {
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false }
                    ) {
                        // The edit item closes the menu, then sets categoryToRename and seeds the
                        // text field with the current raw name, which makes the rename dialog
                        // below appear on the next composition.
                        DropdownMenuItem(
                            text = { Text("✏️ $editLabel") },
                            onClick = {
                                menuExpanded = false
                                categoryToRename = category
                                renameNewText = category
                            },
                            modifier = Modifier.testTag("rename_category_menu_item")
                        )
                        // The delete item performs no deletion itself. It only records the name in
                        // categoryToDelete, so the confirmation dialog must be accepted before
                        // onDeleteCategory runs.
                        DropdownMenuItem(
                            text = { Text("🗑️ $deleteLabel", color = MaterialTheme.colorScheme.error) },
                            onClick = {
                                menuExpanded = false
                                categoryToDelete = category
                            },
                            modifier = Modifier.testTag("delete_category_menu_item")
                        )
                    }
                }
            }
        }

        // "+ New" chip
        InputChip(
            selected  = false,
            onClick   = { showAddDialog = true },
            label     = { Text(addCategoryLabel) },
            modifier  = Modifier.testTag("add_category_chip"),
            leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) }
        )

        // Manage categories chip
        InputChip(
            selected  = false,
            onClick   = { showManageDialog = true },
            label     = { Text("⚙️ $editLabel") },
            modifier  = Modifier.testTag("manage_categories_chip")
        )
    }

    // ──────────────────────────────────────────────────────────────────────
    // Add Category dialog
    // ──────────────────────────────────────────────────────────────────────
    if (showAddDialog) {
        // Confirming does nothing while the field holds only whitespace, and the dialog stays
        // open. Otherwise the trimmed text is passed on; for example "  Travel " is sent as
        // "Travel". Names already in the list are not checked here.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            confirmButton    = {
                TextButton(
                    onClick = {
                        if (newCategoryText.isNotBlank()) {
                            // The callback runs before the draft is cleared and the dialog closes,
                            // so it receives the trimmed value of the current draft.
                            onAddCategory(newCategoryText.trim())
                            // The draft is cleared only on this path, so the next add starts with
                            // an empty field.
                            newCategoryText = ""
                            showAddDialog   = false
                        }
                    },
                    modifier = Modifier.testTag("confirm_add_category_button")
                ) { Text(addButtonLabel) }
            },
            dismissButton = {
                TextButton(onClick = { showAddDialog = false }) { Text(cancelButtonLabel) }
            },
            title = { Text(addCategoryTitle) },
            text  = {
                OutlinedTextField(
                    value         = newCategoryText,
                    onValueChange = { newCategoryText = it },
                    modifier      = Modifier
                        .fillMaxWidth()
                        .testTag("new_category_input"),
                    label         = { Text(categoryNameLabel) },
                    singleLine    = true
                )
            }
        )
    }

    // ──────────────────────────────────────────────────────────────────────
    // Rename Category dialog
    // ──────────────────────────────────────────────────────────────────────
    if (categoryToRename != null) {
        // The null check just above guarantees a value in this composition pass. activeName keeps
        // the original name for the title and for the confirm lambda while renameNewText is being
        // edited.
        val activeName = categoryToRename!!
        // Dismissing or cancelling sets categoryToRename back to null without calling
        // onRenameCategory, and the confirm button closes the dialog whether or not the callback
        // ran.
        AlertDialog(
            onDismissRequest = { categoryToRename = null },
            confirmButton    = {
                Button(
                    onClick = {
                        if (renameNewText.isNotBlank() && !renameNewText.trim().equals(activeName, ignoreCase = true)) {
                            // The callback is skipped when the new text is blank or, trimmed, equals the old
                            // name ignoring case. For example, renaming "Work" to "work" makes no
                            // call. Either way the dialog closes on confirm.
                            onRenameCategory(activeName, renameNewText.trim())
                        }
                        categoryToRename = null
                    },
                    modifier = Modifier.testTag("confirm_rename_category_button")
                ) { Text(addButtonLabel) }
            },
            dismissButton = {
                TextButton(onClick = { categoryToRename = null }) { Text(cancelButtonLabel) }
            },
            title = { Text("$editLabel: $activeName") },
            text  = {
                OutlinedTextField(
                    value         = renameNewText,
                    onValueChange = { renameNewText = it },
                    modifier      = Modifier
                        .fillMaxWidth()
                        .testTag("rename_category_input"),
                    label         = { Text(categoryNameLabel) },
                    singleLine    = true
                )
            }
        )
    }

    // ──────────────────────────────────────────────────────────────────────
    // Delete Category Confirmation Modal
    // ──────────────────────────────────────────────────────────────────────
    if (categoryToDelete != null) {
        // This captures the target name the same way as activeName does for renaming, so the title
        // and the confirm lambda refer to the same category.
        val targetName = categoryToDelete!!
        // Confirm calls onDeleteCategory with the raw name and then clears the state. Dismiss and
        // cancel only clear it. This component does not check whether the deleted category is the
        // currently selected one.
        AlertDialog(
            onDismissRequest = { categoryToDelete = null },
            confirmButton = {
                Button(
                    onClick = {
                        onDeleteCategory(targetName)
                        categoryToDelete = null
                    },
                    modifier = Modifier.testTag("confirm_delete_category_button"),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error
                    )
                ) { Text(deleteLabel) }
            },
            dismissButton = {
                TextButton(onClick = { categoryToDelete = null }) { Text(cancelButtonLabel) }
            },
            icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
            title = { Text("$deleteLabel: $targetName") },
            text = { Text(deleteConfirmMessage) }
        )
    }

    // ──────────────────────────────────────────────────────────────────────
    // Manage Categories dialog
    // ──────────────────────────────────────────────────────────────────────
    if (showManageDialog) {
        // The manage dialog's edit and delete buttons reuse categoryToRename and categoryToDelete,
        // so they open the same rename and delete dialogs as the chip menus. They do not clear
        // showManageDialog, so the manage dialog stays open while those dialogs run.
        AlertDialog(
            onDismissRequest = { showManageDialog = false },
            confirmButton = {
                TextButton(onClick = { showManageDialog = false }) { Text("✔") }
            },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The folder icon uses the primary color to set the title apart from the body
                    // text.
                    Icon(
                        imageVector = Icons.Filled.Folder,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary
                    )
                    // The spacer keeps the title text 8dp from the icon.
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(manageCategoriesTitle, fontWeight = FontWeight.Bold)
                }
            },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 400.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // This hint sits above the list, and the Column's scroll and 400dp height cap
                    // also apply to it.
                    Text(
                        text = "Klasörleri ve kategorileri yeniden adlandırabilir veya silebilirsiniz:",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The same case-insensitive "All" filter as the chip row is applied here. If
                    // the list holds only "All" or is empty, the dialog shows just the hint and
                    // the add button.
                    categories.filter { !it.equals("All", ignoreCase = true) }.forEach { cat ->
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                        ) {
                            // SpaceBetween, combined with the weighted inner Row, pushes the two
                            // action buttons to the right edge, while the name takes the remaining
                            // width.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The weight of 1f lets this name section absorb the free space,
                                // so long names shrink it instead of pushing the buttons out.
                                Row(
                                    modifier = Modifier.weight(1f),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // This is the open-folder icon, a variant of the folder icon
                                    // in the title, drawn at 20dp.
                                    Icon(
                                        imageVector = Icons.Filled.FolderOpen,
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp),
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                    // The spacer keeps the name 8dp from the icon.
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // Only the shown text uses displayName; the buttons beside it
                                    // act on the raw name cat.
                                    Text(text = displayName(cat), fontWeight = FontWeight.Medium, fontSize = 14.sp)
                                }
                                // The two 36dp action buttons are spaced 4dp apart.
                                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                                    // This seeds the rename state exactly as the chip menu's edit
                                    // item does, so both paths lead to the same dialog with the
                                    // field prefilled.
                                    IconButton(
                                        onClick = {
                                            categoryToRename = cat
                                            renameNewText = cat
                                        },
                                        modifier = Modifier.size(36.dp)
                                    ) { Icon(Icons.Filled.Edit, null) }
                                    // Like the menu's delete item, this only records the name, and
                                    // the confirmation dialog decides whether onDeleteCategory is
                                    // called.
                                    IconButton(
                                        onClick = {
                                            categoryToDelete = cat
                                        },
                                        modifier = Modifier.size(36.dp)
                                    ) {
                                        // The icon passes no content description.
                                        Icon(Icons.Filled.Delete, null)
                                    }
                                }
                            }
                        }
                    }
                    // This spacer adds extra room between the last list row and the add button, on
                    // top of the Column's 8dp spacing.
                    Spacer(modifier = Modifier.height(8.dp))
                    // This closes the manage dialog before opening the add dialog, so only the add
                    // dialog remains. After that dialog is confirmed or cancelled, the manage
                    // dialog does not reopen by itself.
                    Button(
                        onClick = {
                            showManageDialog = false
                            showAddDialog = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        // The icon is drawn at 18dp inside the button.
                        Icon(Icons.Filled.Add, null, modifier = Modifier.size(18.dp))
                        // The spacer keeps 6dp between the icon and the label.
                        Spacer(modifier = Modifier.width(6.dp))
                        // The button reuses addCategoryTitle, the same text shown as the add
                        // dialog's title.
                        Text(addCategoryTitle)
                    }
                }
            }
        )
    }
}
