/*
 * Hosts the app's main screen: five tab fragments share one content frame and the bottom
 * RadioGroup swaps them. Home and announcements open freely, but mall, order and mine need a
 * stored user_id, or LoginActivity is started for a result instead. lastView remembers the tab
 * that was tapped, so onActivityResult can reopen it after a login or fall back to home if the
 * login did not happen. The static instance points at the live activity until onDestroy clears it.
 * The back key first steps back through the reward fragment's web history, then needs two presses
 * to exit.
 */
package com.solnovo.guguxiong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseFragmentActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.announcement.AnnouncementFragment;
import com.solnovo.guguxiong.home.HomeFragment;
import com.solnovo.guguxiong.mall.MallFragment;
import com.solnovo.guguxiong.mine.MineFragment;
import com.solnovo.guguxiong.order.OrderFragment;
import com.solnovo.guguxiong.reward.RewardFragment;
import com.solnovo.guguxiong.tools.Utils;

/**@Description 应用主框架
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Set in onCreate and reset to null in onDestroy, so it is null whenever no MainActivity is
	 * alive.
	 */
	public static MainActivity instance = null; 
	/**
	 * The fragments are created once in findViewsInit and reused, so every tab switch re-attaches
	 * the same instance rather than a new one.
	 */
	private HomeFragment homeFragment;			//home
	private MallFragment mallFragment;			//积分商城
	private OrderFragment orderFragment;		//订单
	private MineFragment mineFragment;			//mine
	private AnnouncementFragment announcementFragment;//报社公告
	/**
	 * The time in milliseconds of the last back press that showed the exit hint. Starting at 0
	 * means the first press always shows the hint, because the current time minus 0 is far above
	 * 2000.
	 */
	private long exitTime = 0;			// 上次按返回键的时间
	
	
	/**
	 * The radio button checked most recently. onActivityResult compares it by reference with each
	 * tab button to decide which tab to reopen after login.
	 */
	private View lastView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		instance = this;
		setContentView(R.layout.activity_main);
		
		findViewsInit();
	}

	/**@Description 资源最初始化
	 * @return void 
	 */
	private void findViewsInit() { 
		homeFragment = new HomeFragment();
		mallFragment = new MallFragment();
		orderFragment = new OrderFragment();
		mineFragment = new MineFragment();
		announcementFragment = new AnnouncementFragment();
		
		//默认进入显示首页
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flayout_main_content, homeFragment).commit();				
		// The listener is attached after home is already shown, so the first screen needs no check
		// event.
		RadioGroup rg_main = (RadioGroup) findViewById(R.id.rg_main);//底部菜单
		rg_main.setOnCheckedChangeListener(this);
	}

	/**@Description 不保存任何状态
	 * @param outState   */	
	protected void onSaveInstanceState(Bundle outState) {}

	/**
	 * @Description 底部菜单切换监听
	 * @param group
	 * @param checkedId   */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stored before the login check so that, when LoginActivity returns, onActivityResult
		// knows which tab the user asked for.
		lastView = findViewById(checkedId);
		switch (checkedId) {
		case R.id.rb_main_home:	//home
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.flayout_main_content, homeFragment).commit();
			break;
		case R.id.rb_main_announcement:	//报社公告
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.flayout_main_content, announcementFragment).commit();
			break;
		case R.id.rb_main_mall://积分商城
			// An empty user_id means not logged in. The radio button stays checked, but the frame
			// keeps the previous fragment until onActivityResult settles the tab.
			if (Utils.isEmpty(localGet("user_id"))) {
				goLogin();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flayout_main_content, mallFragment).commit();
			}
			break;
		case R.id.rb_main_order: // 订单
			if (Utils.isEmpty(localGet("user_id"))) {
				goLogin();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flayout_main_content, orderFragment).commit();
			}
			break;
		case R.id.rb_main_mine:	//mine
			if (Utils.isEmpty(localGet("user_id"))) {
				goLogin();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.flayout_main_content, mineFragment).commit();
			}
			break;
		default:
			break;
		}
	}
	
	/** 去登录	 */
	private void goLogin() {
		// onActivityResult checks neither the request code 0 nor the result code. It relies only
		// on whether user_id was saved.
		startActivityForResult(new Intent(MainActivity.this, LoginActivity.class),0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断当前条目，选中对应标题
		/*是否在该条目登录，如果是则登录成功后跳转到该条目所在的位置，
		如果不是则跳转到首页*/
		if (lastView != findViewById(R.id.rb_main_home) && !Utils.isEmpty(localGet("user_id"))) {
			if (lastView == findViewById(R.id.rb_main_announcement)) {
				if (!Utils.isEmpty(localGet("user_id"))) {
					((RadioButton)findViewById(R.id.rb_main_announcement)).setChecked(true);
					getSupportFragmentManager().beginTransaction().replace(R.id.flayout_main_content, announcementFragment).commit();
				}
			} else if (lastView == findViewById(R.id.rb_main_mall)) {
				if (!Utils.isEmpty(localGet("user_id"))) {
					((RadioButton)findViewById(R.id.rb_main_mall)).setChecked(true);
					getSupportFragmentManager().beginTransaction().replace(R.id.flayout_main_content, mallFragment).commit();
				}
			} else if (lastView == findViewById(R.id.rb_main_order)) {
				if (!Utils.isEmpty(localGet("user_id"))) {
					((RadioButton)findViewById(R.id.rb_main_order)).setChecked(true);
					getSupportFragmentManager().beginTransaction().replace(R.id.flayout_main_content, orderFragment).commit();
				}
			} else if (lastView == findViewById(R.id.rb_main_mine)) {
				if (!Utils.isEmpty(localGet("user_id"))) {
					((RadioButton)findViewById(R.id.rb_main_mine)).setChecked(true);
					getSupportFragmentManager().beginTransaction().replace(R.id.flayout_main_content, mineFragment).commit();
				}
			}
		} else {
			((RadioButton)findViewById(R.id.rb_main_home)).setChecked(true);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the foreground with no user_id, for example after a logout elsewhere,
		// drops back to home. Checking home triggers onCheckedChanged, unless home was already
		// checked.
		if (Utils.isEmpty(localGet("user_id"))) {
			((RadioButton)findViewById(R.id.rb_main_home)).setChecked(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so no code keeps reaching a destroyed activity.
		instance = null;
	}
	
	// 按两次退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the reward fragment exists and its WebView has history, back navigates that
			// page and never counts toward exiting.
			if (RewardFragment.instance != null && RewardFragment.instance.webView.canGoBack()) {
				RewardFragment.instance.webView.goBack();
			} else {
				// Example: a press at 10000 ms with exitTime 0 shows the hint and stores 10000. A
				// press at 11500 gives 1500, which is not above 2000, so the activity finishes. A
				// press at 12500 instead gives 2500, so the hint shows again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					showToast("再按一次退出应用");
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}

			// Back is consumed in every branch, so the default back handling never runs for it.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
