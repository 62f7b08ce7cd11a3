/*
 * Picks the PopupDialog layout and icon: progress, alert or success.
 */
package com.example.adminschool.popup_message_dialog;

public enum Styles {
    PROGRESS, ALERT, SUCCESS
}
