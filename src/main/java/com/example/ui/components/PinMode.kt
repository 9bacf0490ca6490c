/*
 * Names the two modes a PIN entry can run in: UNLOCK and SET_NEW.
 */
package com.example.ui.components

enum class PinMode { UNLOCK, SET_NEW }
