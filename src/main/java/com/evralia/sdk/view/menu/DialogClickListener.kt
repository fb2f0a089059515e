/*
 * Wraps a MenuRecyclerView as the NoProDialog.Listener for its game keyboard helper dialog.
 */
package com.evralia.sdk.view.menu

import dialog.NoProDialog

class DialogClickListener(val view: MenuRecyclerView) : NoProDialog.Listener
