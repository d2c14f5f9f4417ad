/*
 * Creates a chat group through the EaseMob group manager from a name, a description and the member
 * ids in the "person_oneGroup" extra. The public checkbox chooses between a public group and a
 * private one, where the second checkbox sets whether members may invite others. save runs the
 * creation on a worker thread behind a progress dialog. It then returns to the UI thread to finish
 * with RESULT_OK or to show the error.
 */
package com.vellafen.freela.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

public class OneNewGroupActivity extends BaseActivity {
	private LinearLayout openInviteContainer;
	private EditText groupNameEditText;
	/**
	 * Created anew on each save and dismissed on the UI thread on both success and failure.
	 */
	private ProgressDialog progressDialog;
	private EditText introductionEditText;
	private CheckBox checkBox;
	private CheckBox memberCheckbox;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_group);
		SysApplication.getInstance().addActivity(this);

		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		checkBox = (CheckBox) findViewById(R.id.cb_public);
		memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
		openInviteContainer = (LinearLayout) findViewById(R.id.ll_open_invite);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Hides the invite option for public groups; INVISIBLE keeps its space, so the
				// layout does not shift.
				if (isChecked) { //公开群是否可以邀请
					openInviteContainer.setVisibility(View.INVISIBLE);
				} else {
					openInviteContainer.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void save(View v) {
		
		String name = groupNameEditText.getText().toString();
		// A blank name stops here with a toast, without starting a dialog or a thread.
		if (StringUtils.isBlank(name)) {//群组名称不作为null
			ToastUtils.show(this, R.string.Group_name_cannot_be_empty);
		} else {
			String st = getResources().getString(R.string.Is_to_create_a_group_chat);
			// Read on the UI thread and made final so the worker's error runnable can use it.
			final String st1 = getResources().getString(R.string.Failed_to_create_groups);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(st);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					// The name is trimmed here, while the blank check above used the untrimmed
					// text.
					String groupName = groupNameEditText.getText().toString().trim();
					String desc = introductionEditText.getText().toString();
					String[] groupetAIds=getIntent().getStringArrayExtra("person_oneGroup");
					String[] groupIds=new String[groupetAIds.length];
					// Each id gets a "person_" prefix, so "42" becomes "person_42".
					for(int i=0;i<groupetAIds.length;i++){
						groupIds[i]="person_"+groupetAIds[i];
					}
					try {
						if (checkBox.isChecked()) {
							//创建公开群，此种方式创建的群，用户需要申请，等待群主同意后才能加入此群
							EMGroupManager.getInstance().createPublicGroup(groupName, desc, groupIds, true,200);
						} else {
							//创建不公开群，群成员能否邀请他人由复选框决定
							EMGroupManager.getInstance().createPrivateGroup(groupName, desc, groupIds, memberCheckbox.isChecked(),200);
						}

						// The dialog and finish must run on the UI thread, so the worker hands
						// them back to it.
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								// The toast shows the failure text followed directly by the
								// exception's localized message.
								Toast.makeText(OneNewGroupActivity.this, st1 + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
		
	}

	public void back(View view) {
		finish();
	}


}
