/*
 * An EditText that runs its own hooks after the platform handles cut, copy or paste from the text
 * context menu.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.EditText;

import com.ralsavex.model.animation.ChatFaceHelper;

/**
 * Customize Edit Text to intercept the menu on text
 */
public class ChatEditText extends EditText implements MenuItem.OnMenuItemClickListener {
	private final Context context;

	public ChatEditText(Context context) {
		super(context);
		this.context = context;
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void cutText() {
	}

	public void copyText() {
	}

	/**
	 * Rebuilds the whole field's text, not just the pasted part, through
	 * ChatFaceHelper.buildFaceText and replaces the content with the result.
	 */
	public void pasteText() {
		String content = getText().toString();
		setText(ChatFaceHelper.buildFaceText(context, content));
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Routes menu item clicks through the same id switch as the built-in text menu.
		return onTextContextMenuItem(item.getItemId());
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// The default action runs first, so by the time pasteText runs the pasted text is already
		// in the field; the super result is returned unchanged.
		boolean consumed = super.onTextContextMenuItem(id);
		switch (id) {
			case android.R.id.cut:
				cutText();
				break;
			case android.R.id.copy:
				copyText();
				break;
			case android.R.id.paste:
				pasteText();
				break;
		}
		return consumed;
	}
}
