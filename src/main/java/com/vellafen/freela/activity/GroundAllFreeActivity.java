package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentAllFree;
import com.vellafen.freela.tools.SysApplication;

/**
 * 全免费: the list of free topics, with paging and pull-to-refresh. The list itself is
 * FragmentAllFree; this screen adds the title bar.
 */
public class GroundAllFreeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView groundallfree_img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groundallfree);
		SysApplication.getInstance().addActivity1(this);
		groundallfree_img_back = $(R.id.groundallfree_img_back);
		groundallfree_img_back.setOnClickListener(this);
		// After a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.groundallfree_fl_content,
							FragmentAllFree.newInstance(getString(R.string.groundallfree_biaoti)))
					.commit();
		}
	}

	/** Like the other topic lists, leaving goes to the home screen. */
	private void back() {
		Bundle bundle = new Bundle();
		bundle.putInt("state", 3);
		openActivity(MainActivity.class, bundle);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groundallfree_img_back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
