/*
 * Edits a goods item's main and deputy specification lists and the per-combination price list
 * (nest_list) built from them, then hands all three lists and both specification names back to the
 * caller. initView reads the lists from the launching intent, puts a custom tab at the end of the
 * main and deputy lists, builds both tab rows and creates the price adapter; onCreate then
 * rebuilds nest_list only if none arrived. Tapping a tab takes that spec out of its list and opens
 * CustomSpecificationActivity; onActivityResult puts the result at the front of the matching list,
 * redraws the rows and regenerates nest_list through initData. Save runs checkInput and finishes
 * with result code 10000, while back and the title's left button ask for confirmation and leave
 * without a result.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.EditSpecInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.CommonAlertWithoutTitleDialog;
import com.galmevex.customctrls.dialog.UpLoadGoodsEditPriceDialog;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.customctrls.view.NestFullListView;
import com.galmevex.customctrls.view.NestFullListViewAdapter;
import com.galmevex.customctrls.view.NestFullViewHolder;
import com.galmevex.util.StringUtil;

import java.util.ArrayList;

public class GoodsSpecificationActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.toolbar)
    CommonTitleBar title;
    @Bind(R.id.main_specification_container)
    FlowLayout main_specification_container;
    @Bind(R.id.deputy_specification_container)
    FlowLayout deputy_specification_container;
    @Bind(R.id.goods_specification_tip_text)
    TextView goods_specification_tip_text;
    @Bind(R.id.sku_container)
    NestFullListView sku_container;
    @Bind(R.id.main_specification_text)
    EditText main_specification_text;
    @Bind(R.id.deputy_specification_text)
    EditText deputy_specification_text;
    @Bind(R.id.batch_set_price_text)
    TextView batch_set_price_text;
    /**
     * custom_container, main_container, deputy_container, close_btn, content_text and img_flag are
     * scratch references that are reassigned for each tab the flow builders inflate. The click
     * listeners capture the local spec and index instead, so overwriting these fields does not
     * redirect tabs built earlier.
     */
    private View custom_container;
    private View custom_deputy_container;
    private NestFullListViewAdapter nestFullListViewAdapter;
    private View main_container;
    private View deputy_container;
    private LinearLayout close_btn;
    private TextView custom_text;
    private TextView content_text;
    /**
     * Holds the last spec returned by the editor, used only between reading the result and
     * inserting it into a list.
     */
    private EditSpecInfo picBean;
    /**
     * Holds the spec taken out of main_list while the editor is open, along with the index it had.
     * onActivityResult puts it back there unless a main result (1000) arrives, and the field is
     * null when no main edit is pending.
     */
    private EditSpecInfo editing_main;
    private int editing_main_index;
    /**
     * The deputy counterpart of editing_main and its index, restored unless the result code is
     * 2000.
     */
    private EditSpecInfo editing_deputy;
    private int editing_deputy_index;
    private ImageView img_flag;
    /**
     * Once initView has run, main_list and deputy_list end with the custom tab, and nest_list
     * holds one priced entry per main-deputy combination.
     */
    private ArrayList<EditSpecInfo> main_list;
    private ArrayList<EditSpecInfo> deputy_list;
    private ArrayList<EditSpecInfo> nest_list;
    /**
     * checkInput refreshes these names from the edit boxes just before they are returned with the
     * lists.
     */
    private String main_text;
    private String deputy_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_specification_activity);
        // Views must be bound before initView, which writes the incoming names into the edit boxes
        // and builds the tab rows.
        ButterKnife.bind(this);
        initView();
        // An empty nest_list, including one missing from the intent, is rebuilt from the spec
        // lists. A non-empty one came back from an earlier visit and is shown unchanged, so its
        // prices survive.
        if (nest_list.size() == 0) {
            initData();
        } else {
            setNestData();
        }
        initEvent();
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        title.setRefreshTextColor(getResources().getColor(R.color.blue));
        title.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save needs checkInput to pass, and result code 10000 carries all three lists
                // (custom tabs included) plus both names.
                if (checkInput()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("main_list", main_list);
                    bundle.putSerializable("deputy_list", deputy_list);
                    bundle.putSerializable("nest_list", nest_list);
                    bundle.putString("main_text", main_text);
                    bundle.putString("deputy_text", deputy_text);
                    intent.putExtras(bundle);
                    setResult(10000, intent);
                    finish();
                }
            }
        });
        main_specification_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the main name also clears the deputy name, and checkDeputy then locks
                // the deputy box and the deputy custom tab until a main name is typed again.
                if (s.toString().length() == 0) {
                    deputy_specification_text.setText("");
                }
                checkDeputy();
                initDeputyFlow();
            }
        });
        batch_set_price_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no combinations there is nothing to price, so the dialog is not shown.
                if (nest_list.size() > 0) {
                    new UpLoadGoodsEditPriceDialog.Builder(GoodsSpecificationActivity.this)
                            .setContent(getResources().getString(R.string.batch_set_price))
                            .setHintText(getResources().getString(R.string.please_input_price))
                            .setPositiveButton(new UpLoadGoodsEditPriceDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, String s) {
                                    // Gives every combination the same entered string as its
                                    // price, replacing any per-row prices, and re-setting the
                                    // adapter redraws the rows with the new values.
                                    for (int i = 0; i < nest_list.size(); i++) {
                                        nest_list.get(i).setPrice(s);
                                    }
                                    nestFullListViewAdapter.setDatas(nest_list);
                                    sku_container.setAdapter(nestFullListViewAdapter);
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
    }

    /**
     * As a side effect, sets main_text and deputy_text from the boxes so the result bundle has
     * current names. Passes only when a main name exists, a real main spec exists (size 1 means
     * only the custom tab is left), and at least one combination has a price; other combinations
     * may stay unpriced.
     */
    private boolean checkInput() {
        main_text = main_specification_text.getText().toString();
        deputy_text = deputy_specification_text.getText().toString();
        if (!TextUtils.isEmpty(main_text)) {
            if (main_list.size() == 1) {
                showToastError(getResources().getString(R.string.please_add_at_least_one_main_specifications));
                return false;
            } else {
                boolean check = false;
                // Returns true at the first priced entry, so the check flag matters only when the
                // loop finds none, including when nest_list is empty.
                for (int i = 0; i < nest_list.size(); i++) {
                    if (!TextUtils.isEmpty(nest_list.get(i).getPrice())) {
                        check = true;
                        return true;
                    }
                }
                if (!check) {
                    showToastError(getResources().getString(R.string.please_input_price));
                    return false;
                }
            }
        } else {
            showToastError(getResources().getString(R.string.please_input_main_specification_name));
            return false;
        }
        return true;
    }

    /**
     * Makes the deputy box editable only when a main name is typed and main_list holds a real spec
     * besides the custom tab. The return value also gates the deputy custom tab's click.
     */
    private boolean checkDeputy() {
        if (!TextUtils.isEmpty(main_specification_text.getText().toString()) && main_list.size() > 1) {
            deputy_specification_text.setFocusableInTouchMode(true);
            deputy_specification_text.setFocusable(true);
            return true;
        } else {
            deputy_specification_text.setFocusable(false);
            deputy_specification_text.setFocusableInTouchMode(false);
            return false;
        }
    }

    @Override
    protected void initData() {
        nest_list.clear();
        for (int j = 0; j < main_list.size(); j++) {
            if (main_list.get(j).getSpecName() == null || main_list.get(j).getSpecName().equals(getResources().getString(R.string.custom_str))) {
                continue;
            }
            // size() > 1 means the deputy list holds at least one spec besides its custom tab.
            if (deputy_list != null && deputy_list.size() > 1) {
                for (int i = 0; i < deputy_list.size(); i++) {
                    if (deputy_list.get(i).getSpecName() == null || deputy_list.get(i).getSpecName().equals(getResources().getString(R.string.custom_str))) {
                        continue;
                    }
                    String text = main_list.get(j).getSpecName() + "-" + deputy_list.get(i).getSpecName();
                    nest_list.add(new EditSpecInfo(text));
                }
            } else {
                nest_list.add(new EditSpecInfo(main_list.get(j).getSpecName()));
            }
        }
        setNestData();
    }

    /**
     * Shows the tip only while there are no combinations, then re-attaches the adapter so the rows
     * are redrawn from nest_list.
     */
    private void setNestData() {
        if (nest_list.size() > 0) {
            goods_specification_tip_text.setVisibility(View.GONE);
        } else {
            goods_specification_tip_text.setVisibility(View.VISIBLE);
        }
        sku_container.setAdapter(nestFullListViewAdapter);
    }

    private void initView() {
        // The lists arrive as Serializable extras and this screen edits them in place; any that
        // are missing start empty.
        main_list = (ArrayList<EditSpecInfo>) getIntent().getSerializableExtra("main_list");
        deputy_list = (ArrayList<EditSpecInfo>) getIntent().getSerializableExtra("deputy_list");
        nest_list = (ArrayList<EditSpecInfo>) getIntent().getSerializableExtra("nest_list");
        main_text = getIntent().getStringExtra("main_text");
        deputy_text = getIntent().getStringExtra("deputy_text");
        main_specification_text.setText(main_text);
        deputy_specification_text.setText(deputy_text);
        if (main_list == null) {
            main_list = new ArrayList<>();
        }
        // The custom tab is appended after the caller's entries so that it is always last (lists
        // this screen returned end with it already). The flow builders rely on this.
        if (!hasCustomTab(main_list)) {
            main_list.add(new EditSpecInfo(getResources().getString(R.string.custom_str)));
        }
        if (deputy_list == null) {
            deputy_list = new ArrayList<>();
        }
        if (!hasCustomTab(deputy_list)) {
            deputy_list.add(new EditSpecInfo(getResources().getString(R.string.custom_str)));
        }
        if (nest_list == null) {
            nest_list = new ArrayList<>();
        }
        initFlow();
        initDeputyFlow();
        // Each row shows a combination name and an editable price field, and prices typed there
        // are written straight into that row's EditSpecInfo.
        nestFullListViewAdapter = new NestFullListViewAdapter<EditSpecInfo>(R.layout.upload_goods_sku_item, nest_list) {
            @Override
            public void onBind(int pos, final EditSpecInfo fileResponse, final NestFullViewHolder holder) {
                holder.setText(R.id.sku_name, fileResponse.getSpecName());
                final EditText v = (EditText) holder.getView(R.id.sku_price);
                v.setText(fileResponse.getPrice());
                v.addTextChangedListener(new StringUtil.DecimalTextWatcher(v, 2));
                v.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String price = s.toString();
                        // Emptying the field returns early, so the entry keeps its previous price
                        // instead of becoming empty.
                        if (TextUtils.isEmpty(price)) {
                            return;
                        }
                        fileResponse.setPrice(price);
                        // pos is the row index, so this writes the same object back into its own
                        // slot in nest_list.
                        nest_list.set(pos, fileResponse);
                    }
                });
            }
        };
    }

    private boolean hasCustomTab(ArrayList<EditSpecInfo> list) {
        // Finds the custom tab only in the last position, by comparing that entry's name with the
        // custom string; an empty list has no custom tab.
        return !list.isEmpty() && getResources().getString(R.string.custom_str).equals(list.get(list.size() - 1).getSpecName());
    }

    private void initFlow() {
        // Rebuilds the whole main row from main_list, so the indices captured by close listeners
        // match the list as it stands after the rebuild.
        main_specification_container.removeAllViews();
        for (int i = 0; i < main_list.size(); i++) {
            setFlowTab(i);
        }
    }

    private void initDeputyFlow() {
        deputy_specification_container.removeAllViews();
        for (int i = 0; i < deputy_list.size(); i++) {
            setDeputyFlowTab(i);
        }
    }

    /**
     * Builds the tab for main_list[tab] and appends it to the main row; callers pass indices in
     * ascending order, so the row order follows the list.
     */
    private void setFlowTab(int tab) {
        EditSpecInfo response = main_list.get(tab);
        // The last entry is the "custom" tab used to add a new specification
        if (tab != main_list.size() - 1) {
            main_container = LayoutInflater.from(this).inflate(R.layout.upload_goods_price_layout, null);
            content_text = (TextView) main_container.findViewById(R.id.content_text);
            content_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped spec leaves the list now. An edited version comes back at the
                    // front through onActivityResult. If the editor is cancelled, it goes back to
                    // its old place.
                    editing_main = response;
                    editing_main_index = main_list.indexOf(response);
                    main_list.remove(response);
                    Intent intent = new Intent(GoodsSpecificationActivity.this, CustomSpecificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("picBean", response);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            });
            content_text.setText(response.getSpecName());
            img_flag = (ImageView) main_container.findViewById(R.id.img_flag);
            // The image flag marks specs that carry an image.
            if (main_list.size() > 1) {
                boolean hasImg = !TextUtils.isEmpty(response.getSpecImg());
                img_flag.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            }
            close_btn = (LinearLayout) main_container.findViewById(R.id.close_btn);
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the index captured at build time, which stays valid because the
                    // row is rebuilt right after every change.
                    main_list.remove(tab);
                    // When only the custom tab remains, the deputy list is reset to its custom tab
                    // alone and the deputy name is cleared, because deputy specs depend on a main
                    // spec.
                    if (main_list.size() == 1) {
                        deputy_list.clear();
                        deputy_list.add(new EditSpecInfo(getResources().getString(R.string.custom_str)));
                        checkDeputy();
                        deputy_specification_text.setText("");
                        initDeputyFlow();
                    }
                    initFlow();
                    // initData regenerates the combinations and redraws the price rows.
                    initData();
                }
            });
            main_specification_container.addView(main_container);
        } else {
            custom_container = LayoutInflater.from(this).inflate(R.layout.upload_goods_custom_layout, null);
            content_text = (TextView) custom_container.findViewById(R.id.content_text);
            content_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with no spec and state true, and a result with code 1000 is
                    // added to the front of main_list.
                    Intent intent = new Intent(GoodsSpecificationActivity.this, CustomSpecificationActivity.class);
                    intent.putExtra("state", true);
                    startActivityForResult(intent, 100);
                }
            });
            content_text.setText(response.getSpecName());
            main_specification_container.addView(custom_container);
        }
    }

    private void setDeputyFlowTab(int tab) {
        EditSpecInfo response = deputy_list.get(tab);
        if (tab != deputy_list.size() - 1) {
            deputy_container = LayoutInflater.from(this).inflate(R.layout.upload_goods_price_layout, null);
            content_text = (TextView) deputy_container.findViewById(R.id.content_text);
            content_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same remove-and-restore scheme as the main tabs: the spec leaves
                    // deputy_list now, and onActivityResult puts it back at editing_deputy_index
                    // unless code 2000 brings an edited spec.
                    editing_deputy = response;
                    editing_deputy_index = deputy_list.indexOf(response);
                    deputy_list.remove(response);
                    Intent intent = new Intent(GoodsSpecificationActivity.this, CustomSpecificationActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("state", false);
                    bundle.putSerializable("picBean", response);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            });
            content_text.setText(response.getSpecName());
            close_btn = (LinearLayout) deputy_container.findViewById(R.id.close_btn);
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a deputy tab leaves the main list alone and only redraws the deputy
                    // row and the combinations.
                    deputy_list.remove(tab);
                    initDeputyFlow();
                    initData();
                }
            });
            deputy_specification_container.addView(deputy_container);
        } else {
            custom_deputy_container = LayoutInflater.from(this).inflate(R.layout.upload_goods_custom_layout, null);
            content_text = (TextView) custom_deputy_container.findViewById(R.id.content_text);
            content_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing while checkDeputy fails, so deputy specs can be added only once
                    // a main name and a real main spec exist.
                    if (checkDeputy()) {
                        Intent intent = new Intent(GoodsSpecificationActivity.this, CustomSpecificationActivity.class);
                        intent.putExtra("state", false);
                        startActivityForResult(intent, 100);
                    }
                }
            });
            content_text.setText(response.getSpecName());
            deputy_specification_container.addView(custom_deputy_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            picBean = (EditSpecInfo) data.getSerializableExtra("picBean");
            main_list.add(0, picBean);
            initFlow();
            checkDeputy();
            initDeputyFlow();
        } else if (resultCode == 2000) {
            picBean = (EditSpecInfo) data.getSerializableExtra("picBean");
            deputy_list.add(0, picBean);
            checkDeputy();
            initDeputyFlow();
        }
        // Any code other than 1000, 2000 included, returns a pending main spec to its old index.
        // checkDeputy runs again because the size of main_list decides whether the deputy box is
        // available.
        if (resultCode != 1000 && editing_main != null) {
            main_list.add(editing_main_index, editing_main);
            initFlow();
            checkDeputy();
            initDeputyFlow();
        }
        if (resultCode != 2000 && editing_deputy != null) {
            deputy_list.add(editing_deputy_index, editing_deputy);
            initDeputyFlow();
        }
        // Both pending edits are cleared so a later result cannot restore them a second time, and
        // the combinations are then regenerated from the updated lists.
        editing_main = null;
        editing_deputy = null;
        initData();
    }

    /**
     * Asks before leaving, and confirming finishes without setting a result, so the caller
     * receives none of this screen's changes.
     */
    private void finishActivity() {
        new CommonAlertWithoutTitleDialog.Builder(this)
                .setContent(getResources().getString(R.string.upload_back_tip))
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the back key through the same confirmation instead of closing at once; returning
        // true consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
