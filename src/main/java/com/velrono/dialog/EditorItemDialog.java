/*
 * Shows a full-screen dialog holding one inflated text field, prefilled from the tag and limited
 * to digits when stringType is 1. A text watcher copies the trimmed text into returnTag and
 * returnText on every edit. The save button sets isSave before dismissing, while either back
 * control just dismisses. Callers read the getters after dismissal and get the typed text only if
 * save was pressed, otherwise an empty string.
 */
package com.velrono.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.activity.BaseActivity;
import com.velrono.wight.ClearEditText;
import com.elveria.R;

/**
 * 编辑选项dialog
 */
public class EditorItemDialog extends FullScreenDialog implements View.OnClickListener {
	private TextView backTV, title, save;
	private ImageView back;
	private LinearLayout dialogContent;
	private int type;
	private Object tag;
	private ClearEditText editText;
	private int chooseArray;
	private String titleString;
	private int stringType = 0;// 0:文本；1；纯数字
	private Object returnTag;
	private Object returnText;
	private BaseActivity activity;
	private boolean isSave = false;

	/**
	 * The context must be a BaseActivity or the cast throws ClassCastException. A non-null tag
	 * must be a String, because addEditorText casts it.
	 */
	public EditorItemDialog(Context context, String titleString, int stringType, Object tag) {
		super(context, R.style.dialog_NoTitle);
		this.titleString = titleString;
		this.activity = (BaseActivity) context;
		this.type = type;
		this.stringType = stringType;
		this.tag = tag;
		this.chooseArray = chooseArray;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_editor_item_layout);
		initViews();
	}

	/**
	 * Runs once from onCreate, so the views exist only after the dialog is created. dialogContent
	 * must be found before createContentView adds the field to it.
	 */
	private void initViews() {
		backTV = (TextView) findViewById(R.id.title_one_left_tv);
		title = (TextView) findViewById(R.id.title_one_tv);
		back = (ImageView) findViewById(R.id.title_one_left);
		save = (TextView) findViewById(R.id.title_one_right);
		dialogContent = (LinearLayout) findViewById(R.id.dialog_editor_content_ll);
		backTV.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		title.setText(titleString);
		save.setText("保存");
		createContentView();
	}

	private void createContentView() {
		addEditorText();
	}

	/**
	 * 文本框
	 */
	private void addEditorText() {
		View view = LayoutInflater.from(activity).inflate(R.layout.editortext_item, null);
		dialogContent.addView(view);
		editText = (ClearEditText) view.findViewById(R.id.my_edit_text);
		inputValueType(stringType, editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both callbacks store the same trimmed string, so the values always reflect the
				// latest edit.
				returnTag = s.toString().trim();
				returnText = s.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				returnTag = s.toString().trim();
				returnText = s.toString().trim();
			}
		});
		// The prefill comes after the watcher is attached, so setting the text also fills the
		// return values. For example, a tag of " 42 " yields "42" if the user saves without
		// editing.
		if (tag != null) {
			editText.setText((String) tag);
		}
	}

	/**
	 * 数字类型
	 * 
	 * @param valueType
	 * @param editor
	 */
	private void inputValueType(int valueType, EditText editor) {
		// Only 1 changes the input type; any other value keeps the layout's default.
		switch (valueType) {
		case 1:
			editor.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}
	}

	public Object getReturnTag() {
		// Returns "" until save is clicked, even if the user has typed. After save, it is null if
		// there was no tag and nothing was typed.
		return isSave ? returnTag : "";
	}

	public Object getReturnText() {
		return isSave ? returnText : "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_one_left_tv:
			this.dismiss();
			break;
		case R.id.title_one_left:
			this.dismiss();
			break;
		case R.id.title_one_right:
			// Set before dismiss so code reacting to the dismissal already sees the saved state.
			isSave = true;
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
