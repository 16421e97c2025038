/*
 * Builds a reusable title bar. The constructor inflates a fixed layout into itself, reads the
 * GlobalTitleLayout XML attributes for the title, six visibility flags and a right icon, then
 * applies them and wires the back button. After that, callers can change visibility through
 * setViewsVisible, set the title or right text, and attach click listeners to the right text,
 * middle button, right button and wealth layout. hideKeyboard hides the soft keyboard for the
 * Activity the bar was created with.
 */
package com.talverio.frontiersurgery.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

/**
 * 项目的主标题栏布局，在每个界面的最佳位置添加即可，减少重复编写界面
 */
public class GlobalTitleLayout extends RelativeLayout {

	/**
	 * Kept from construction so that hideKeyboard can reach the Activity and its input method
	 * service.
	 */
	private Context context;
	private ImageView backButton;
	private ImageView rightButton;
	private LinearLayout middleButton;
	private TextView rightText;
	private TextView titleText;
	private TextView extraText;
    /**
     * Set only from XML. It falls back to the stock right icon when a title is given but the
     * rightIcon attribute is absent.
     */
    private int rightIconResId;

	private LinearLayout wealthLayout;


	private ImageView secondaryIcon;

	/**
	 * Only the attribute constructor is declared, so creating the bar in code needs an
	 * AttributeSet.
	 */
	public GlobalTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Passing this with attachToRoot true puts the inflated children inside this
		// RelativeLayout, and the returned view is the bar itself.
		View view = LayoutInflater.from(context).inflate(R.layout.view_global_title, this, true);
		this.context = context;
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GlobalTitleLayout);
		String title = null;

		boolean showBack = false;
		boolean showRightButton = false;
		boolean showRightText = false;
		boolean showExtraText = false;
		boolean showWealthLayout = false;
		boolean showSecondaryIcon = false;
		if (attributes != null) {
			title = attributes.getString(R.styleable.GlobalTitleLayout_titleText);
			// All flags and the right icon are read only when the title attribute is non-empty.
			// Without a title, all six optional views stay hidden.
			if (!TextUtils.isEmpty(title)) {
				showBack = attributes.getBoolean(R.styleable.GlobalTitleLayout_showBack, false);
				showSecondaryIcon = attributes.getBoolean(R.styleable.GlobalTitleLayout_showSecondaryIcon, false);
				showRightButton = attributes.getBoolean(R.styleable.GlobalTitleLayout_showRightButton, false);
				showRightText = attributes.getBoolean(R.styleable.GlobalTitleLayout_showRightText, false);
				showExtraText = attributes.getBoolean(R.styleable.GlobalTitleLayout_showExtraText, false);
				showWealthLayout = attributes.getBoolean(R.styleable.GlobalTitleLayout_showWealthLayout, false);
                rightIconResId = attributes.getResourceId(R.styleable.GlobalTitleLayout_rightIcon, R.mipmap.ic_title_right);
			}
		}

		if (view != null) {
			backButton = (ImageView) view.findViewById(R.id.back_button);
			titleText = (TextView) view.findViewById(R.id.title_textview);
			middleButton = (LinearLayout) view.findViewById(R.id.suggest_book_layout);
			wealthLayout = (LinearLayout) view.findViewById(R.id.wealth_list_layout);

			secondaryIcon = (ImageView) view.findViewById(R.id.image_icon);

			rightButton = (ImageView) view.findViewById(R.id.miyukai_share_icon);
			rightText = (TextView) view.findViewById(R.id.ecg_detail_new);
			extraText = (TextView) view.findViewById(R.id.ecg_detail_delete);

            rightButton.setImageResource(rightIconResId);
			if (title != null) {
				setTitle(title);
			}
			setViewsVisible(showBack, showSecondaryIcon, showRightButton, showRightText, showExtraText,showWealthLayout);
			backButton.setOnClickListener(new BackClickListener(this, context));
		}

		if (attributes != null) {
			// A TypedArray must be recycled once its values are read.
			attributes.recycle();
		}
	}

	public void hideKeyboard() {
		// Requires context to be an Activity. peekDecorView returns null before the window has a
		// decor view, and in that case nothing happens.
		View v = ((Activity) context).getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Each flag maps to VISIBLE or GONE, so hidden views take no space in the bar.
	 */
	public void setViewsVisible(boolean showBack, boolean showSecondaryIcon, boolean showRightButton,
			boolean showRightText, boolean showExtraText, boolean showWealthLayout) {
		if (showBack) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		if (showSecondaryIcon) {
			secondaryIcon.setVisibility(View.VISIBLE);
		} else {
			secondaryIcon.setVisibility(View.GONE);
		}
		if (showRightButton) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		if (showRightText) {
			rightText.setVisibility(View.VISIBLE);
		} else {
			rightText.setVisibility(View.GONE);
		}
		if (showExtraText) {
			extraText.setVisibility(View.VISIBLE);
		} else {
			extraText.setVisibility(View.GONE);
		}
		if (showWealthLayout) {
			wealthLayout.setVisibility(View.VISIBLE);
		} else {
			wealthLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * A null listener is ignored rather than clearing an existing one. The other listener setters
	 * behave the same way.
	 */
	public void setEcgNewOnClickListener(OnClickListener listener) {
		if (listener != null) {
			rightText.setOnClickListener(listener);
		}
	}

	public void setMiddleButtonOnClickListener(OnClickListener listener) {
		if (listener != null) {
			middleButton.setOnClickListener(listener);
		}
	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		if (listener != null) {
			rightButton.setOnClickListener(listener);
		}
	}

	public void setRightText(String s) {
		if (rightText != null) {
			rightText.setText(s);
		}
	}

	public void setTitle(CharSequence text) {
		if (text != null) {
			titleText.setText(text);
		}
	}

	public void setWealthListOnClickListener(OnClickListener listener) {
		if (listener != null) {
			wealthLayout.setOnClickListener(listener);
		}
	}

}
