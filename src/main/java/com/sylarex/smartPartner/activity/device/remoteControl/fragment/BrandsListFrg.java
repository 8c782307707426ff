/*
 * Lets the user pick an infrared remote brand for the device type chosen in
 * AddRemoteControlActivity, then passes the choice to the pager's TestCodeFragment or starts
 * RemoteControlBindActivity. loadData picks the source: with Global.CLOUD_IR_IS_2019 it fetches
 * the brand list through async tasks, plus a second hot-brand list for set-top boxes; otherwise it
 * reads IrLibManager's list on a worker thread and posts the UI setup back. Both paths turn
 * IRLibBrandData into SortModel through buildBrandModels, which also fills hotBrands from
 * hotBrandNames, so hotBrandNames and remoteType must be set before it runs. The indexed list
 * shows every brand under a hot-brand header, and a filtered RecyclerView over the same
 * brandModels appears only while the search text is non-blank. TAIITSU builds skip the list and go
 * straight to the code-testing page.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.task.LibBrandsTask;
import com.sylarex.smartPartner.activity.device.remoteControl.task.StbBrandsTask;
import com.sylarex.smartPartner.activity.voice.LanguageConverter;
import com.sylarex.smartPartner.adapter.BrandsListAdapter;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.IRLibBrandData;
import com.sylarex.smartPartner.been.ModelTableData;
import com.sylarex.smartPartner.been.SortModel;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.data.LibRemoteType;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CarrierType;
import com.gl.CompanyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.LanguageType;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the argument constructor. When Android recreates the fragment it
 * calls the no-argument one; createContentView then takes handler and testCodeFragment from the
 * activity and the pager.
 */
@SuppressLint("ValidFragment")
public class BrandsListFrg extends BaseFragment {

    private CommonToolbar toolbar;
    /**
     * Container of the filtered search list; setupSearch shows it only while the query has
     * non-blank text and hides it again when the text is cleared.
     */
    private FrameLayout searchContainer;
    private RecyclerView recyclerView;
    /**
     * Made VISIBLE when a filter pass matches nothing and INVISIBLE otherwise, so it keeps its
     * space in the layout.
     */
    private TextView emptyView;
    private IndexableLayout indexableLayout;
    private BrandsListAdapter brandsAdapter;
    /**
     * Kept so parseStbHotBrandsJson can remove this header before adding a rebuilt one for set-top
     * boxes.
     */
    private SimpleHeaderAdapter hotBrandsSection;
    /**
     * Receives the chosen brand and the remoteType ordinal through chooseType before the pager
     * moves to the testing page.
     */
    private TestCodeFragment testCodeFragment;
    private Handler handler;
    /**
     * Null whenever hotBrandNames is null; otherwise each buildBrandModels call replaces it with a
     * fresh list, and the STB cloud result may refill it.
     */
    private List<SortModel> hotBrands;
    private AddRemoteControlActivity activity2;
    private IrLibManager irLibHelper;
    /**
     * Starts as an empty list so parseBrandsJson can clear and refill it; the local path replaces
     * it with IrLibManager's list instead.
     */
    private List<IRLibBrandData> irBrands = new ArrayList<>();
    private SearchView searchView;
    /**
     * The full brand list, read by the index adapter, the search copy, every filter pass and the
     * STB hot-brand matching.
     */
    private List<SortModel> brandModels;
    private BrandSearchAdapter searchAdapter;
    /**
     * Set from activity2.devType before any brand data is loaded; its ordinal goes to the tasks,
     * IrLibManager and chooseType, and it changes how isHotBrand compares names.
     */
    private LibRemoteType remoteType;
    /**
     * Stays null for device types with no preset list, such as IPTV, which leaves hotBrands null
     * and adds no hot-brand header.
     */
    private String[] hotBrandNames = null;

    public BrandsListFrg() {
    }

    /**
     * Both stored values are overwritten in createContentView, which uses testCodeFragment here
     * only as the argument passed to findPage.
     */
    public BrandsListFrg(TestCodeFragment testCodeFragment, Handler handler, TimeoutRunnable timeoutRunnable) {
        this.handler = handler;
        this.testCodeFragment = testCodeFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // The host activity must be an AddRemoteControlActivity; any other activity makes this
        // cast throw a ClassCastException.
        activity2 = (AddRemoteControlActivity) mActivity;
        // The activity's handler and the key test page of the same pager, also when the system
        // has rebuilt both pages without their constructor arguments.
        handler = activity2.handler;
        testCodeFragment = findPage(getParentFragmentManager(), TestCodeFragment.class, testCodeFragment);
        return inflater.inflate(R.layout.brands_list_layout, null);
    }

    @Override
    public void loadData() {
        // Global.CLOUD_IR_IS_2019 decides both where the hot-brand names come from and whether
        // brands load from the cloud or from the local library.
        if (Global.CLOUD_IR_IS_2019) {
            initHotBrandNamesLocal();
            initCloudBrands();
        } else {
            initHotBrandNamesFromRes();
            loadBrandsInBackground();
        }
    }

    @Override
    protected void initViews(View v) {
        toolbar = v.findViewById(R.id.brand_topbar);
        irLibHelper = new IrLibManager(this.activity2);
        searchContainer = v.findViewById(R.id.fl_search_view);
        recyclerView = v.findViewById(R.id.recy);
        emptyView = v.findViewById(R.id.tv_no_result);
        indexableLayout = v.findViewById(R.id.indexableLayout);
        searchView = v.findViewById(R.id.searchview);
        indexableLayout.setLayoutManager(new LinearLayoutManager(activity2));
        indexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity2));
        // The search list's items don't change its size, so setHasFixedSize lets RecyclerView skip
        // re-measuring it when the filtered data changes.
        recyclerView.setHasFixedSize(true);
        // For air conditioners the right toolbar text, whose click starts a custom bind, is
        // hidden.
        if (this.activity2.devType == AddDevType.AirCondition) {
            toolbar.setRightTextVisible(false);
        }
        brandsAdapter = new BrandsListAdapter(this.activity2);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startCustomBind();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps the current device type to a CustomType ordinal and a display name, then starts a
     * custom bind rather than a library-based one.
     */
    private void startCustomBind() {
        int subType;
        String devName;
        switch (this.activity2.devType) {
            case TV:
                subType = CustomType.TV.ordinal();
                devName = this.activity2.getString(R.string.text_tv);
                break;
            case AirCondition:
                subType = CustomType.AC.ordinal();
                devName = this.activity2.getString(R.string.text_ac);
                break;
            case IPTV:
                subType = CustomType.IPTV.ordinal();
                devName = this.activity2.getString(R.string.text_iptv);
                break;
            case STB:
            // STB and every device type not listed above both end up as a custom set-top box.
            default:
                subType = CustomType.STB.ordinal();
                devName = this.activity2.getString(R.string.text_stb);
                break;
        }
        // Custom binds send a file id of 0 because no library key file is used, together with
        // CARRIER_38.
        startBindActivity(DeviceMainType.CUSTOM, subType, 0, CarrierType.CARRIER_38, devName);
    }

    /**
     * Converts library brands into SortModel rows with a language-dependent display name,
     * collecting hot brands on the way; it must run after hotBrandNames and remoteType are set.
     */
    private List<SortModel> buildBrandModels(List<IRLibBrandData> data) {
        List<SortModel> brandModels = new ArrayList<>();
        // hotBrands is only created when there are hot names; isHotBrand returns false when
        // hotBrandNames is null, so hotBrands.add is never reached while hotBrands is null.
        if (hotBrandNames != null) {
            hotBrands = new ArrayList<>();
        }
        for (IRLibBrandData brand : data) {
            SortModel brandModel = new SortModel();

            String brandName = brand.brandName;
            String brandEName = brand.brandEName;
            String modeList = brand.modeList;
            String brandId = brand.brand_id;

            // Chinese languages show brandName and all others show brandEName; the cloud path
            // stores the same "bn" value in both.
            switch (Global.languageType) {
                case SIMPLIFIED_CHINESE:
                case TRADITIONAL_CHINESE:
                    brandModel.setName(brandName);
                    break;
                default:
                    brandModel.setName(brandEName);
                    break;
            }

            brandModel.setModeList(modeList);
            brandModel.setBrand_id(brandId);

            // The hot check always uses brandName, whatever the display language, so a model can
            // be in both hotBrands and brandModels.
            if (isHotBrand(brandName)) {
                hotBrands.add(brandModel);
            }
            brandModels.add(brandModel);
        }
        return brandModels;
    }

    /**
     * Returns the first brand whose name matches one of the three spellings; if none matches, the
     * result is an empty SortModel with no name, mode list or id.
     */
    private SortModel findTaiitsuModel(List<IRLibBrandData> brands) {
        SortModel modelName = new SortModel();

        for (IRLibBrandData data : brands) {
            if (data.brandName.equalsIgnoreCase("TAITSU")
                    || data.brandName.equalsIgnoreCase("TAIITSU")
                    || data.brandName.equals("太一")) {
                String brandName = data.brandName;
                String brandEName = data.brandEName;
                String modeList = data.modeList;
                String brandId = data.brand_id;

                switch (Global.languageType) {
                    case SIMPLIFIED_CHINESE:
                    case TRADITIONAL_CHINESE:
                        modelName.setName(brandName);
                        break;
                    default:
                        modelName.setName(brandEName);
                        break;
                }

                modelName.setModeList(modeList);
                modelName.setBrand_id(brandId);
                break;
            }
        }
        return modelName;
    }

    /**
     * The callback first closes the loading dialog opened in initCloudBrands and then builds the
     * lists from the returned JSON text.
     */
    private void fetchBrandsFromCloud(String address) {
        new LibBrandsTask(remoteType.ordinal(), Global.languageType == LanguageType.ENGLISH, new LibBrandsTask.LibBrandsCallback() {
            @Override
            public void onResult(String str) {
                LoadingDialogUtils.dismiss();
                parseBrandsJson(str);
                // The STB hot-brand request must follow parseBrandsJson, because its result is
                // matched against brandModels and replaces hotBrandsSection, both set up there.
                if (remoteType == LibRemoteType.IRLIB_STB) {
                    fetchStbHotBrands();
                }
            }
        }).execute();
    }

    /**
     * Chooses hard-coded hot names by device type and locale; the STB list is the same in both
     * locales, and other device types leave hotBrandNames null.
     */
    private void initHotBrandNamesLocal() {
        if (SystemUtils.isChineseLocale()) {
            switch (this.activity2.devType) {
                case TV:
                    hotBrandNames = new String[]{"三星", "海信", "夏普", "索尼", "创维", "TCL", "长虹", "康佳", "日立", "松下"};
                    break;
                case AirCondition:
                    hotBrandNames = new String[]{"格力", "美的", "奥克斯", "海尔", "海信", "TCL", "三菱", "松下", "日立", "大金", "三星"};
                    break;
                case STB:
                    hotBrandNames = new String[]{"海信", "烽火", "烽火通信", "长虹", "华为", "中兴", "创维", "百视通"};
                    break;
                default:
                    break;
            }
        } else {
            switch (this.activity2.devType) {
                case TV:
                    hotBrandNames = new String[]{"Samsung", "Hisense", "Sharp", "Sony", "Skyworth", "TCL", "LG", "Hitachi", "Panasonic"};
                    break;
                case AirCondition:
                    hotBrandNames = new String[]{"Samsung", "Daikin", "Gree", "Midea", "AUX", "Haier", "Hisense", "TCL", "Mitsubishi", "NAT PANASONIC", "Hitachi"};
                    break;
                case STB:
                    hotBrandNames = new String[]{"海信", "烽火", "烽火通信", "长虹", "华为", "中兴", "创维", "百视通"};
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads hot names from string resources, so they follow the app's current locale; device types
     * not listed leave hotBrandNames null.
     */
    private void initHotBrandNamesFromRes() {
        switch (this.activity2.devType) {
            case TV:
                hotBrandNames = new String[]{
                        activity2.getString(R.string.brand_samsung),
                        activity2.getString(R.string.brand_hisense),
                        activity2.getString(R.string.brand_sony),
                        activity2.getString(R.string.brand_skyworth),
                        activity2.getString(R.string.brand_tcl),
                        activity2.getString(R.string.brand_changhong),
                        activity2.getString(R.string.brand_kongka)
                };
                break;
            case AirCondition:
                hotBrandNames = new String[]{
                        activity2.getString(R.string.brand_gree),
                        activity2.getString(R.string.brand_media),
                        activity2.getString(R.string.brand_aux),
                        activity2.getString(R.string.brand_haier),
                        activity2.getString(R.string.brand_hisense),
                        activity2.getString(R.string.brand_tcl),
                        activity2.getString(R.string.brand_mitsubishi),
                        activity2.getString(R.string.brand_panasonic)
                };
                break;
            case STB:
                hotBrandNames = new String[]{
                        activity2.getString(R.string.brand_hisense),
                        activity2.getString(R.string.brand_fiberhome),
                        activity2.getString(R.string.brand_changhong),
                        activity2.getString(R.string.brand_huawei),
                        activity2.getString(R.string.brand_zte),
                        activity2.getString(R.string.brand_skyworth),
                        activity2.getString(R.string.brand_bestv)
                };
                break;
            default:
                break;
        }
    }

    /**
     * Opens its own loading dialog, which onStbHotBrandsResult closes once the task returns.
     */
    private void fetchStbHotBrands() {
        LoadingDialogUtils.show(this.activity2);
        new StbBrandsTask(mActivity, LibRemoteType.IRLIB_STB.ordinal(),
                Global.languageType == LanguageType.ENGLISH, result -> onStbHotBrandsResult(result)).execute();
    }

    /**
     * Device types not in the switch leave remoteType as it was. The loading dialog shown here is
     * closed in the LibBrandsTask callback.
     */
    private void initCloudBrands() {
        switch (this.activity2.devType) {
            case TV:
                remoteType = LibRemoteType.IRLIB_TV;
                break;
            case STB:
                remoteType = LibRemoteType.IRLIB_STB;
                break;
            case AirCondition:
                remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
                break;
            case IPTV:
                remoteType = LibRemoteType.IRLIB_IPTV;
                break;
            default:
                break;
        }
        LoadingDialogUtils.show(this.activity2);
        // The chained assignment also stores the controlling device's MAC in
        // Global.CLOUD_IR_2019_CTRL_MAC, looked up from the current home and the device being
        // added.
        final String deviceMac = Global.CLOUD_IR_2019_CTRL_MAC = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId).mMac;
        fetchBrandsFromCloud(deviceMac);
    }

    /**
     * Runs the library query and buildBrandModels off the UI thread, then posts only the adapter
     * and view work to the UI thread with runOnUiThread.
     */
    private void loadBrandsInBackground() {
        new Thread() {
            @Override
            public void run() {
                switch (activity2.devType) {
                    case TV:
                        remoteType = LibRemoteType.IRLIB_TV;
                        break;
                    case STB:
                        remoteType = LibRemoteType.IRLIB_STB;
                        break;
                    case AirCondition:
                        remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
                        break;
                    case IPTV:
                        remoteType = LibRemoteType.IRLIB_IPTV;
                        break;
                    default:
                        break;
                }
                // The library lookup is a blocking call, which is why it runs on this worker
                // thread.
                irBrands = irLibHelper.getBrandList(remoteType.ordinal());
                // TAIITSU builds skip the list and open their own brand directly
                if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                    // chooseType and the page change run 200 ms later on the activity handler's
                    // thread, not on this worker thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SortModel modelName = findTaiitsuModel(irBrands);
                            testCodeFragment.chooseType(modelName, remoteType.ordinal());
                            activity2.viewPager.setCurrentItem(1);
                        }
                    }, 200);
                } else {
                    // Built here on the worker thread; the views are touched only inside the
                    // Runnable posted below.
                    brandModels = buildBrandModels(irBrands);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            indexableLayout.setAdapter(brandsAdapter);
                            // Passing a copy keeps brandModels, which every filter pass scans,
                            // apart from the adapter's list even if the adapter keeps the list it
                            // is given and later clears it in publishResults.
                            List<SortModel> searchSourceData = new ArrayList<>();
                            searchSourceData.addAll(brandModels);
                            searchAdapter = new BrandSearchAdapter(activity2, searchSourceData);
                            brandsAdapter.setDatas(brandModels, null);
                            brandsAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SortModel>() {
                                @Override
                                public void onItemClick(View view, int originalPosition, int currentPosition, SortModel entity) {
                                    onBrandSelected(entity);
                                }
                            });
                            indexableLayout.setOverlayStyle_Center();
                            // The hot section is added only when hot names exist, with "↑" as its
                            // index-bar letter.
                            if (hotBrands != null) {
                                hotBrandsSection = new SimpleHeaderAdapter<>(brandsAdapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                                indexableLayout.addHeaderAdapter(hotBrandsSection);
                            }
                            recyclerView.setAdapter(searchAdapter);
                            setupSearch();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Called each time a brand list is built; every call replaces the listener, and the new
     * listener filters the searchAdapter that was just created.
     */
    private void setupSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Blank or whitespace-only text hides the result overlay but leaves the last
                // filtered rows in the adapter.
                if (text.trim().length() > 0) {
                    if (searchContainer.getVisibility() == View.GONE) {
                        searchContainer.setVisibility(View.VISIBLE);
                    }
                    // The query is lowercased here because performFiltering compares it with
                    // lowercased names and with pinyin as is.
                    searchAdapter.getFilter().filter(text.toLowerCase());
                } else {
                    if (searchContainer.getVisibility() == View.VISIBLE) {
                        searchContainer.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the SearchView's default handling in place for both the
                // text change and the submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }
        });
    }

    /**
     * Counts a brand as present when either its Chinese or its English name equals that of an
     * entry already in the list.
     */
    private boolean containsBrand(IRLibBrandData brand, List<IRLibBrandData> brands) {
        for (IRLibBrandData b : brands) {
            if (b.brandName.equals(brand.brandName) || b.brandEName.equals(brand.brandEName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * TV names match when the brand contains a hot name, for example "Samsung Electronics"
     * contains "Samsung"; other types need an exact match, so "Samsung Electronics" would not
     * equal "Samsung".
     */
    private boolean isHotBrand(String brand) {
        if (hotBrandNames == null) {
            return false;
        }
        for (String hotBrand : hotBrandNames) {
            if (remoteType == LibRemoteType.IRLIB_TV) {
                if (brand.contains(hotBrand)) {
                    Log.e("BrandsListFrg", "Tv  isHotBrand: name = " + brand + " ; brand = " + hotBrand);
                    return true;
                }
            } else if (brand.equals(hotBrand)) {
                Log.e("BrandsListFrg", "isHotBrand: name = " + brand + " ; brand = " + hotBrand);
                return true;
            }
        }
        return false;
    }

    /**
     * The IPTV branch only runs on the local path, where the library filled modeList; the cloud
     * path never sets modeList and always goes to the testing pages.
     */
    private void onBrandSelected(SortModel entity) {
        if (!Global.CLOUD_IR_IS_2019 && remoteType == LibRemoteType.IRLIB_IPTV) {
            // Only the first id of the comma-separated mode list is used: "12,15" gives "12",
            // whose key file then starts the bind.
            String[] modeIds = entity.getModeList().split(",");
            ModelTableData modelData = irLibHelper.getModelData(modeIds[0], remoteType.ordinal());
            startBindActivity(DeviceMainType.DATABASE, DatabaseType.IPTV.ordinal(),
                    modelData.m_keyfile, CarrierType.CARRIER_38, entity.getName());
        } else {
            // Air conditioners go to pager page 3 and every other type to page 1, before the brand
            // is passed to testCodeFragment.
            if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION) {
                activity2.viewPager.setCurrentItem(3);
            } else {
                activity2.viewPager.setCurrentItem(1);
            }
            testCodeFragment.chooseType(entity, remoteType.ordinal());
        }
    }

    /**
     * Closes the dialog opened in fetchStbHotBrands before the result is parsed.
     */
    private void onStbHotBrandsResult(String result) {
        LoadingDialogUtils.dismiss();
        parseStbHotBrandsJson(result);
    }

    /**
     * Parses cloud brand JSON into irBrands and then builds the same views as the local path, but
     * directly on the callback's thread.
     */
    private void parseBrandsJson(String json) {
        // A null result or the literal text "Fail" is ignored, which leaves the loading state
        // without any list.
        if (json != null && !TextUtils.equals(json, "Fail")) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                // An empty array keeps the previous irBrands and views as they are.
                if (jsonArray.length() > 0) {
                    irBrands.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        IRLibBrandData brandData = new IRLibBrandData();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        brandData.brandName = obj.getString("bn");
                        // The cloud gives one name "bn", so both names hold it and the display
                        // name is the same in every language.
                        brandData.brandEName = obj.getString("bn");
                        brandData.brand_id = obj.getString("id");
                        // Entries with a repeated "bn" are dropped:
                        // [{bn:"A",id:"1"},{bn:"A",id:"2"}] keeps only id "1".
                        if (!containsBrand(brandData, irBrands)) {
                            irBrands.add(brandData);
                        }
                    }

                    // Same TAIITSU shortcut as the local path, but run at once with no delay.
                    if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                        SortModel modelName = findTaiitsuModel(irBrands);
                        testCodeFragment.chooseType(modelName, remoteType.ordinal());
                        activity2.viewPager.setCurrentItem(1);
                    } else {
                        brandModels = buildBrandModels(irBrands);
                        indexableLayout.setAdapter(brandsAdapter);

                        List<SortModel> searchSourceData = new ArrayList<>();
                        searchSourceData.addAll(brandModels);
                        searchAdapter = new BrandSearchAdapter(activity2, searchSourceData);

                        brandsAdapter.setDatas(brandModels, null);
                        brandsAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<SortModel>() {
                            @Override
                            public void onItemClick(View view, int originalPosition, int currentPosition, SortModel entity) {
                                onBrandSelected(entity);
                            }
                        });
                        indexableLayout.setOverlayStyle_Center();
                        if (hotBrands != null) {
                            hotBrandsSection = new SimpleHeaderAdapter<SortModel>(brandsAdapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                            indexableLayout.addHeaderAdapter(hotBrandsSection);
                        }
                        recyclerView.setAdapter(searchAdapter);
                        setupSearch();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds hotBrands from the cloud's STB hot list by matching each "bn" against names in
     * brandModels; it needs parseBrandsJson to have filled brandModels and hotBrands first.
     */
    private void parseStbHotBrandsJson(String json) {
        if (json != null && !TextUtils.equals(json, "Fail")) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() > 0) {
                    // The names from initHotBrandNamesLocal are replaced by this result whenever
                    // the array has at least one entry.
                    hotBrands.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String str = obj.getString("bn");

                        for (SortModel brandModel : brandModels) {
                            // Match in either direction: "bn" "ABC" matches a model named "ABC
                            // Box", and "ABC Box" matches a model named "ABC".
                            if (brandModel.getName().contains(str) || str.contains(brandModel.getName())) {
                                Log.e("BrandsListFrg", "parseStbHotBrandsJsonResult: " + brandModel.getName());
                                boolean hasBrand = false;
                                // Names already in hotBrands are skipped, so two "bn" values that
                                // match the same model add it once.
                                for (SortModel hotBrand : hotBrands) {
                                    if (hotBrand.getName().equals(brandModel.getName())) {
                                        hasBrand = true;
                                        break;
                                    }
                                }
                                if (!hasBrand) {
                                    hotBrands.add(brandModel);
                                }
                                // Only the first model in brandModels that matches is used for
                                // each "bn" entry.
                                break;
                            }
                        }
                    }
                    // When nothing matched, the cleared hotBrands is left under the existing
                    // header and no new header is added.
                    if (hotBrands.size() > 0) {
                        // The old header comes off first so the index doesn't show two hot-brand
                        // sections.
                        indexableLayout.removeHeaderAdapter(hotBrandsSection);
                        SimpleHeaderAdapter<SortModel> newHotBrandsSection = new SimpleHeaderAdapter<SortModel>(brandsAdapter, "↑", getString(R.string.text_hot_brands), hotBrands);
                        indexableLayout.addHeaderAdapter(newHotBrandsSection);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the name to traditional Chinese when that is the current language, and passes the
     * enum values to RemoteControlBindActivity as their ordinals in the extras.
     */
    private void startBindActivity(DeviceMainType devType, int subType, int fileId, CarrierType carrier, String devName) {
        String displayName = LanguageConverter.getLanguageType() == LanguageType.TRADITIONAL_CHINESE
                ? LanguageConverter.convertToTraditional(devName) : devName;
        Intent intent = new Intent();
        intent.setClass(this.activity2, RemoteControlBindActivity.class);
        intent.putExtra("DEV_MAIN_TYPE", devType.ordinal());
        intent.putExtra("SUB_TYPE", subType);
        intent.putExtra("FILE_ID", fileId);
        intent.putExtra("CARRIER_TYPE", carrier.ordinal());
        intent.putExtra("DEV_NAME", displayName);
        startActivity(intent);
    }

    /**
     * Filtered list shown in searchContainer; its rows start as a copy of brandModels and are
     * replaced on each filter pass, while brandModels itself stays as it is.
     */
    private class BrandSearchAdapter extends CommonAdapter<SortModel> implements Filterable {

        public BrandSearchAdapter(Context context, List<SortModel> list) {
            super(context, R.layout.item, list);
        }

        @Override
        public void convert(ViewHolder holder, final SortModel entity, int position) {
            // Names are converted only for display; the SortModel passed to onBrandSelected is
            // unchanged.
            if (LanguageConverter.getLanguageType() == LanguageType.TRADITIONAL_CHINESE) {
                holder.setText(R.id.title, LanguageConverter.convertToTraditional(entity.getName()));
            } else {
                holder.setText(R.id.title, entity.getName());
            }
            // A click on a search result takes the same route as a click in the indexed list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBrandSelected(entity);
                }
            });
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<SortModel> filteredList = new ArrayList<>();
                    for (SortModel brandModel : brandModels) {
                        Log.e("BrandsListFrg", " pingYin:" + brandModel.getPinyin());
                        // A row matches when its pinyin starts with the query, or its lowercased
                        // name, plain or converted to traditional Chinese, contains it; for
                        // example the query "sa" matches a name "Samsung", whose lowercase
                        // contains "sa".
                        if (brandModel.getPinyin().startsWith(constraint.toString())
                                || brandModel.getName().toLowerCase().contains(constraint)
                                || LanguageConverter.convertToTraditional(brandModel.getName().toLowerCase()).contains(constraint)) {
                            filteredList.add(brandModel);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter calls this on the UI thread, where the adapter's rows can be replaced
                    // and the empty message switched safely.
                    ArrayList<SortModel> mailsearchresult = (ArrayList<SortModel>) results.values;
                    BrandSearchAdapter.this.mDatas.clear();
                    BrandSearchAdapter.this.mDatas.addAll(mailsearchresult);
                    if (results.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }
}
