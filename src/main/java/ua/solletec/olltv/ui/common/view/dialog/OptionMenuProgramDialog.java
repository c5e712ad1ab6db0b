/*
 * Small overflow menu dialog for a program that pins itself near the top-right corner without
 * dimming the screen and offers an About entry. Callers must call buildMenu before
 * setOnAboutClickListener or setAboutVisible, because buildMenu looks up the About view those
 * methods use; until then that view is null.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ua.solletec.olltv.R;

public class OptionMenuProgramDialog extends SafeDialog {
	/**
	 * Set only by createAboutMenu through buildMenu.
	 */
	private View aboutView;

	public OptionMenuProgramDialog(Context context) {
		super(context, R.style.Theme_ApplicationDialogTheme);
		setCanceledOnTouchOutside(true);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overflow_popup_menu_program);
	}
	
	public OptionMenuProgramDialog buildMenu(){
		createAboutMenu();
		return this;
	}
	
	private void createAboutMenu() {
		aboutView = findViewById(R.id.about_action);
	}
	
	/**
	 * Clicking About runs the callback first, then closes the menu.
	 */
	public OptionMenuProgramDialog setOnAboutClickListener(final OptionsMenuDialog.AboutClickCallback aboutClickCallback) {
		aboutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				aboutClickCallback.onAboutClick();
				dismiss();
			}
		});
		return this;
	}
	
	@Override
	public void show() {
		// Window attributes are adjusted each time just before showing. With right-aligned
		// gravity, x counts in from the right edge and y down from the top, both taken from
		// dimension resources.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
		wmlp.x = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mr);
		wmlp.y = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mt);
		// Clears the dim flag so the content behind the menu keeps its full brightness.
		wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		getWindow().setAttributes(wmlp);
		super.show();
	}
	
	public OptionMenuProgramDialog setAboutVisible(final boolean visible) {
		// GONE rather than INVISIBLE, so a hidden About entry also takes up no space.
		if(visible) {
			aboutView.setVisibility(View.VISIBLE);
		} else {
			aboutView.setVisibility(View.GONE);
		}
		return this;
	}
	
}
