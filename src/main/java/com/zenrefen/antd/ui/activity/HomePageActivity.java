/*
 * Home screen showing a six-item menu list and a four-column grid of the gateway's devices and
 * scenes. initData reads the gateway ID saved through SharePreferenceUtils, builds both adapters
 * and requests devices and scenes through NetSDK. initView wires pull-to-refresh to the same
 * request. Gateway replies reach handleMyMessage, which sorts them by msg.what into adds, updates
 * and removals on HomeRecyclerAdapter, keyed by device ID or scene ID.
 */
package com.zenrefen.antd.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.HomePageListAdapter;
import com.zenrefen.antd.ui.adapter.HomeRecyclerAdapter;
import com.zenrefen.antd.ui.view.CustomSlidingPaneLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description:        主页Activity
 */

public class HomePageActivity extends BaseActivity {

    @ViewInject(R.id.list)
    public ListView list;

    @ViewInject(R.id.sliding_layout_root)
    public CustomSlidingPaneLayout rootSliding;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibAddDevice;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;

    @ViewInject(R.id.user_hand)
    public ImageView ivUserHand;

    @ViewInject(R.id.recycler)
    public RecyclerView recycler;

    @ViewInject(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * String resource IDs used as the menu row labels by HomePageListAdapter.
     */
    private List<Integer> menuList = new ArrayList<Integer>();

    public Map<String, SceneInfo> mSceneInfoMap =  new HashMap<String, SceneInfo>();

    private List<String> mScenes = new ArrayList<String>();


    private HomePageListAdapter adapter;

    private HomeRecyclerAdapter recyclerAdapter;

    private SharePreferenceUtils sp;

    private String gwID;
    private String gwPwd;

    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content view and injection come before super.onCreate, so the injected views exist if
        // BaseActivity's setup calls initView and initData.
        setContentView(R.layout.activity_home_page);
        x.view().inject(this);
        super.onCreate(savedInstanceState);

        initListener();
    }


    private void initListener() {

    }

    @Override
    protected void initView() {

        // A refresh only sends requests. The spinner stops on the first case 2 reply, or at once
        // when the gateway is offline.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDevAndSceneInfo();
            }
        });

    }

    @Override
    protected void initData() {

        // gwID is read here, before getDevAndSceneInfo below needs it for the connection check and
        // the requests.
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        gwPwd = sp.getStringInfo("gwPwd");

        initMenuList();
        adapter = new HomePageListAdapter(this, menuList);
        list.setAdapter(adapter);

        setRecyclerView();

        getDevAndSceneInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shared by the first load and pull-to-refresh. When the gateway is not connected, nothing is
     * sent and the spinner is stopped here; otherwise message 2 clears it.
     */
    private void getDevAndSceneInfo() {
        if(NetSDK.isConnected(gwID)){
            NetSDK.sendRefreshDevListMsg(gwID,null);
            NetSDK.sendGetSceneMsg(gwID);
        }else{
            if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this,R.string.un_login,Toast.LENGTH_SHORT).show();
        }

    }


    private void setRecyclerView(){
        layoutManager = new GridLayoutManager(this,4); //列数为4
        recycler.setLayoutManager(layoutManager);
        recyclerAdapter = new HomeRecyclerAdapter(this);
        recycler.setAdapter(recyclerAdapter);

        // Header positions span the whole row (4 columns), and all other positions take one cell.
        // For example, a header followed by 5 items fills row one with the header, row two with 4
        // items and row three with 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return recyclerAdapter.isHeaderView(position) ? layoutManager.getSpanCount() : 1;
            }
        });

    }


    /**
     * The order of these additions is the menu row order.
     */
    private void initMenuList() {
        menuList.add(R.string.menu_all_device);
        menuList.add(R.string.menu_scene);
        menuList.add(R.string.menu_room);
        menuList.add(R.string.menu_housekeeper);
        menuList.add(R.string.menu_log);
        menuList.add(R.string.menu_introduction);
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what){
            // Case 2 delivers one device per message; each reply stops the refresh spinner and
            // adds the device under its devID.
            case 2:
                if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                DeviceInfo devicesInfo = (DeviceInfo) msg.obj;
                recyclerAdapter.addDeviceInfo(devicesInfo.getDevID(),devicesInfo);
                break;
            // Cases 4, 7 and 20 all replace the stored device that has the same devID.
            case 4:
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                recyclerAdapter.setDeviceInfo(deviceInfo.getDevID(),deviceInfo);
                break;
            case 7:
                DeviceInfo setDeviceInfo = (DeviceInfo) msg.obj;
                recyclerAdapter.setDeviceInfo(setDeviceInfo.getDevID(),setDeviceInfo);
                break;
            // Case 9 carries the scene set. Sorting by sceneID compares strings, so "10" comes
            // before "9".
            case 9:
                Set<SceneInfo> sceneSet = (Set<SceneInfo>) msg.obj;
                List<SceneInfo> sceneInfoList = new ArrayList<SceneInfo>(sceneSet);

                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo o1, SceneInfo o2) {
                        return o1.getSceneID().compareTo(o2.getSceneID());
                    }
                });

                for(int i = 0 ; i < sceneInfoList.size() ; i++){
                    SceneInfo sceneInfo = sceneInfoList.get(i);
                    recyclerAdapter.addHandData(sceneInfo.getSceneID(),sceneInfo);
                }

                Iterator<SceneInfo> iterator =  sceneSet.iterator();
                while (iterator.hasNext()) {
                    SceneInfo sceneInfo = iterator.next();
                    recyclerAdapter.addHandData(sceneInfo.getSceneID(),sceneInfo);
                }
                break;
            // Cases 10 and 11 update or remove one scene by sceneID, and case 19 removes one
            // device by devID.
            case 10:
                SceneInfo changedSceneInfo = (SceneInfo) msg.obj;
                recyclerAdapter.setHandData(changedSceneInfo.getSceneID(),changedSceneInfo);
                break;
            case 11:
                SceneInfo removedSceneInfo = (SceneInfo) msg.obj;
                recyclerAdapter.removeHandData(removedSceneInfo.getSceneID());
                break;
            case 19:
                DeviceInfo deleteDevice = (DeviceInfo) msg.obj;
                recyclerAdapter.removeDeviceInfo(deleteDevice.getDevID());
                break;
            case 20:
                DeviceInfo setDeviceStatusInfo = (DeviceInfo) msg.obj;
                recyclerAdapter.setDeviceInfo(setDeviceStatusInfo.getDevID(),setDeviceStatusInfo);
                break;
        }
    }
}
