/*
 * One grid entry of ChooseNumberDialog: an amount, an icon resource and a selection flag, with -1
 * for amount and icon on the custom entry.
 */
package com.ralsavex.widget.live;

class ChooseNumberItem {
	private int amount;
	private int iconRes;
	private boolean selected;
	final ChooseNumberDialog owner;
	public ChooseNumberItem(ChooseNumberDialog dialog, int amt, int res, boolean choose) {
		owner = dialog;
		this.amount = amt;
		this.iconRes = res;
		selected = choose;
	}

	public int getAmount() {
		return amount;
	}

	public void setSelected(boolean s) {
		selected = s;
	}


	public int getIconRes() {
		return iconRes;
	}

	public boolean isSelected() {
		return selected;
	}

}
