package com.sun.sunds.deja.utilities;

/**
 * Common constants of the program. The notification IDs are used as literals:
 * 1 not connected, 2 usergroup selected, 3/4 show/hide a dialog, 5/6 process
 * started/finished, 7 user may continue, 11 view a DN, 13 import the selected DN,
 * 14 select a DN, 15 reload a subtree, 21 paste, 22 copy, 31 new window, 32 close
 * window, 33 exit, 34 close a frame, 41/42/43 search completed/aborted/failed,
 * 51 new directory context, 61 status text, 62 error text, 63 dispose a message
 * window, 81 online help, 101/102/103 entry added/removed/renamed.
 */
public interface DejaConstants {
}
