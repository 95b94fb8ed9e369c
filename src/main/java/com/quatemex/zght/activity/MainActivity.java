/*
 * Hosts the app's bottom tab bar with four tabs, each launching its own activity. prepare fills
 * the item list, and the position-based callbacks for count, id, intent and tab view read that
 * list by index. So the list must be filled before they run. The activity registers itself with
 * the application on create, unregisters on destroy, and clears all notifications on each resume.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatemex.zght.MyApplication;
import com.quatemex.zght.R;
import com.quatemex.zght.util.NotificationUtil;
import com.quatemex.zght.util.tabhost.TabHostActivity;
import com.quatemex.zght.util.tabhost.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，提供底部菜单
 * 
 */
public class MainActivity extends TabHostActivity {

	private MyApplication app = MyApplication.getInstance();


	/**
	 * Tab positions follow insertion order in prepare, and position 0 is the home tab that the
	 * back key returns to.
	 */
	private List<TabItem> mItems = new ArrayList<TabItem>();

    private TabItem home;

    private TabItem communication;

    private TabItem location;

    private TabItem setting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addActivity(this);

    }

    /**
     * Removes by class, matching the registration made in onCreate.
     */
    protected void onDestroy() {
        app.removeActivity(getClass());
        super.onDestroy();
    }

    @Override
    protected void prepare() {

        home = new TabItem("首页", R.drawable.tab_item_home_img, new Intent(this, HomeActivity.class));

        location = new TabItem("定位", R.drawable.tab_item_location_img, new Intent(this, LocationActivity.class));

        communication = new TabItem("通信", R.drawable.tab_item_message_img, new Intent(this, CommunicationActivity.class));

        setting = new TabItem("设置", R.drawable.tab_item_setting_img, new Intent(this, SettingActivity.class));

        // Added in home, location, communication, settings order, which differs from construction
        // order; this list order is what sets the tab positions.
        mItems.add(home);
        mItems.add(location);
        mItems.add(communication);
        mItems.add(setting);

        getTabWidget().setDividerDrawable(R.drawable.tab_divider);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Back key-down is handled here and never passed to super. On a non-home tab it switches
        // to the home tab. On the home tab it sends the user to the launcher instead of finishing
        // this activity.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)){
            int index = getCurrentTab();
            if (index != 0){
                setCurrentTab(0);
            }else{
                backHome();
            }
        }else{
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
    public void backHome() {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        // Starting the launcher's home intent moves the app to the background rather than
        // destroying the tab host.
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(mHomeIntent);
    }

	@Override
	protected void setTabItemView(View view, int position) {
		ImageView icon = (ImageView) view.findViewById(R.id.tab_item_icon);
		TextView text = (TextView) view.findViewById(R.id.tab_item_text);

		icon.setBackgroundResource(mItems.get(position).getIcon());
		text.setPadding(0, 0, 0, 0);
		text.setText(mItems.get(position).getTitle());
	}

	@Override
	protected String getTabItemId(int position) {
		// The title doubles as the tab id, so tab titles must stay distinct.
		return mItems.get(position).getTitle();
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected View getTop() {
		return mLayoutflater.inflate(R.layout.title, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationUtil.cancelAll();
	}
}
