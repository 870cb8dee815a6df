/*
 * Lists deposit vouchers in three tabs: pending upload (1), pending review (2) and succeeded (0).
 * Users can attach images to a voucher and submit or withdraw it. A VerificationPresenter owns the
 * records and the current filter code. Tab clicks and pull-to-refresh set that filter, and the
 * presenter answers through TradeActionView methods such as showRecords, onVoucherUploaded and
 * pickVoucherImage. VoucherAdapter reads rows straight from the presenter's list and sends its
 * clicks back to the presenter by row position. The tab header is a list header view above the
 * rows.
 */
package com.app.kltz.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.kltz.R;
import com.app.kltz.presenter.VerificationPresenter;
import com.app.kltz.view.TradeActionView;
import com.app.model.protocol.bean.RecordsB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 上传入金凭证
 */
public class DepositVoucherActivity extends BaseCameraActivity implements View.OnClickListener, TradeActionView {
    private PullToRefreshListView listView;
    private ListView headerListView;
    private VoucherAdapter adapter;

    private View uploadLayout;//上传
    private View reviewLayout;//审核
    private View successLayout;//成功
    private View uploadLine;
    private View reviewLine;
    private View successLine;

    private VerificationPresenter presenter;
    /**
     * Mirrors the presenter filter as a number so the refresh listener can reissue the same code;
     * it changes only in onClick.
     */
    private int status = 1;//1 待上传 2 待审核 0 已成功
    private View emptyView;

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created lazily here. onCreateContent uses the field directly, so it
        // must already have been created through this method before that point.
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit_voucher);
        super.onCreateContent(savedInstanceState);
        // The ll_null view starts hidden and is made visible again in showRecords.
        emptyView = findViewById(R.id.ll_null);
        emptyView.setVisibility(View.GONE);
        // The first load asks for filter "1", matching the default status and the upload tab.
        presenter.loadRecords("1");
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("上传入金凭证");
        setTitleTextSize(18f, true);
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand text asks the presenter to load the sample voucher.
        setRightText("凭证示例", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadEvidence();
            }
        });

        listView = (PullToRefreshListView)findViewById(R.id.ptr_deposit_voucher_list);
        headerListView = listView.getRefreshableView();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_deposit_head, null);
        // The header is added before setAdapter because on older Android versions ListView refuses
        // addHeaderView once an adapter is set.
        headerListView.addHeaderView(headerView);
        listView.setOnRefreshListener(refreshListener);
        // PULL_FROM_START limits the list to the pull-down gesture, which reaches
        // onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter keeps the same presenter reference, so notifyDataSetChanged re-reads
        // whatever list the presenter holds at that moment.
        adapter = new VoucherAdapter(this,presenter);
        headerListView.setAdapter(adapter);
        reviewLayout= headerView.findViewById(R.id.ll_review);
        successLayout = headerView.findViewById(R.id.ll_success);
        uploadLayout = headerView.findViewById(R.id.ll_upload);
        uploadLine = headerView.findViewById(R.id.upload_line);
        successLine = headerView.findViewById(R.id.success_line);
        reviewLine = headerView.findViewById(R.id.review_line);
        reviewLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        successLayout.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Each tab sets status and the presenter filter to the same code and makes exactly one
        // underline visible. INVISIBLE keeps the space of the hidden lines, so the header does not
        // shift.
        switch (v.getId()){
            case R.id.ll_review:
                status=2;//待审核
                presenter.setFilter("2");
                uploadLine.setVisibility(View.INVISIBLE);
                successLine.setVisibility(View.INVISIBLE);
                reviewLine.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_success:
                status = 0;//成功
                presenter.setFilter("0");
                uploadLine.setVisibility(View.INVISIBLE);
                successLine.setVisibility(View.VISIBLE);
                reviewLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_upload:
                status =1;//待上传
                presenter.setFilter("1");
                uploadLine.setVisibility(View.VISIBLE);
                successLine.setVisibility(View.INVISIBLE);
                reviewLine.setVisibility(View.INVISIBLE);
                break;
        }
    }
    public VerificationPresenter ensurePresenter(){
        if(presenter ==null ){
            presenter = new VerificationPresenter(this);
        }
        return presenter;
    }

    @Override
    public void openEvidencePage(String url) {
        // The evidence URL is handed to AppController's showMessage.
        com.app.controller.AppController.getInstance().showMessage(url);
    }

    @Override
    public void showRecords() {
        // Redraws the rows from the presenter's current list, then makes the ll_null view visible.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVoucherUploaded(String content) {
        // After an upload the server text is toasted and the filter goes to "1", the
        // pending-upload code.
        showToast(content);
        presenter.setFilter("1");
    }

    @Override
    public void onVoucherCancelled(String content) {
        showToast(content);
        // After a withdrawal the filter goes to "2", the pending-review code.
        presenter.setFilter("2");
    }

    @Override
    public void pickVoucherImage(final int position) {
        // The crop callback receives the chosen file path as an Object. onPicked stores it on the
        // record at the captured position and redraws the list; a null path changes nothing.
        DataCallback cropCallback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPicked((String) object);
            }
            public void onPicked(String filePath) {
                super.dataCallback(filePath);
                if(filePath != null){
                presenter.getRecords().get(position).setAlbum(filePath);
                adapter.notifyDataSetChanged();}
            }
        };
        // Starts the picture flow with CropActivity and the menu style, handing it cropCallback
        // for the result.
        takePicture(cropCallback, CropActivity.class, CAMERA_STYLE_MENU);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Each request shows progress, and requestDataFinish hides it again.
        showProgress(false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // onRefreshComplete stops the pull indicator after a pulled load. It is also called after
        // loads that were not pulled.
        listView.onRefreshComplete();
        hideProgress();
    }

    /**
     * onPullDownToRefresh resets the filter for the current status, and onPullUpToRefresh asks
     * for more rows under the same code. A status outside 0–2 does nothing.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if(status==1){
                presenter.setFilter("1");
            }else if(status==2){
                presenter.setFilter("2");
            }else if(status==0){
                presenter.setFilter("0");
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if(status==1){
                presenter.loadMore("1");
            }else if(status==2){
                presenter.loadMore("2");
            }else if(status==0){
                presenter.loadMore("0");
            }
        }
    };

    /**
     * Binds rows straight from the presenter's record list, so getCount and getView follow that
     * list's current size and order.
     */
    private class VoucherAdapter extends BaseAdapter implements View.OnClickListener{
        private LayoutInflater inflater;
        private Context context;
        private VerificationPresenter presenter;
        private ImageLoader imageLoader;
        private String album1Path;
        private String album2Path;
        private String album3Path;
        public VoucherAdapter(Context context,VerificationPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
            inflater = LayoutInflater.from(context);
            imageLoader = new ImageLoader(R.mipmap.icon_about_us_logo);
        }

        @Override
        public int getCount() {
            return presenter.getRecords().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getRecord(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordsB record = presenter.getRecord(position);
            // Rows are recycled through a VoucherHolder stored as the view tag, so the views that
            // vary by row are set again on each call.
            VoucherHolder holder = null;
            if(convertView==null){
                convertView = inflater.inflate(R.layout.adapter_deposit_voucher, parent,false);
                holder = new VoucherHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (VoucherHolder) convertView.getTag();
            }
            holder.timeText.setText(record.getCreated_at_text());
            holder.amountText.setText("+ $ "+record.getAmount());
            // Slots 2 and 3 start hidden on each bind and are revealed below as earlier slots
            // fill.
            holder.file2Image.setVisibility(View.GONE);
            holder.file3Image.setVisibility(View.GONE);
            // The buttons follow the filter: "0" hides both, "1" shows submit labelled 提交审核, and
            // "2" shows undo. Any other filter leaves the visibility a recycled row already had.
            if(presenter.getFilter().equals("0")) {
                holder.submitButton.setVisibility(View.GONE);
                holder.undoButton.setVisibility(View.GONE);
            }else if(presenter.getFilter().equals("1")){
                holder.submitButton.setVisibility(View.VISIBLE);//提交审核
                holder.undoButton.setVisibility(View.GONE);
                holder.submitButton.setText("提交审核");
            } else if(presenter.getFilter().equals("2")){
                holder.submitButton.setVisibility(View.GONE);
                holder.undoButton.setVisibility(View.VISIBLE);
                holder.submitButton.setText("撤销");
            }
            // With no server pictures the row shows the locally picked albums and stays editable,
            // and each filled slot reveals the next one. For example, if album1 is set and album2
            // is empty, slot 1 shows the picked image, slot 2 shows the placeholder and slot 3
            // stays hidden.
            if(record.getPic()==null){
                if(!TextUtils.isEmpty(record.getAlbum1())){
                    holder.file1Image.setImageURI(Uri.parse(record.getAlbum1()));
                    holder.file2Image.setVisibility(View.VISIBLE);
                    album1Path=record.getAlbum1();
                }else{
                    holder.file1Image.setImageResource(R.mipmap.icon_deposit_voucher);
                }
                if(!TextUtils.isEmpty(record.getAlbum2())){
                    holder.file2Image.setImageURI(Uri.parse(record.getAlbum2()));
                    holder.file3Image.setVisibility(View.VISIBLE);
                    album2Path=record.getAlbum2();

                }else{
                    holder.file2Image.setImageResource(R.mipmap.icon_deposit_voucher);
                }
                if(!TextUtils.isEmpty(record.getAlbum3())){
                    holder.file3Image.setImageURI(Uri.parse(record.getAlbum3()));
                    album3Path=record.getAlbum3();

                }else{
                    holder.file3Image.setImageResource(R.mipmap.icon_deposit_voucher);
                }
                // Each image carries its row position so the adapter's onClick can tell the
                // presenter which record to update.
                holder.file1Image.setTag(position);
                holder.file2Image.setTag(position);
                holder.file3Image.setTag(position);
                holder.file1Image.setOnClickListener(this);
                holder.file2Image.setOnClickListener(this);
                holder.file3Image.setOnClickListener(this);
            }else{
                // When the record has server pictures, the slots are made non-clickable and filled
                // from getPic by index. Entries past the third are ignored, and a one-entry array
                // leaves slots 2 and 3 hidden.
                holder.file1Image.setClickable(false);
                holder.file2Image.setClickable(false);
                holder.file3Image.setClickable(false);
                String[] fileList = record.getPic();
                for (int i = 0;i<record.getPic().length;i++){
                    if(i ==0){
                        imageLoader.loadImage(fileList[0],holder.file1Image);
                        holder.file1Image.setVisibility(View.VISIBLE);
                    }
                    if(i==1){
                        imageLoader.loadImage(fileList[1],holder.file2Image);
                        holder.file2Image.setVisibility(View.VISIBLE);
                    }
                    if(i ==2){
                        imageLoader.loadImage(fileList[2],holder.file3Image);
                        holder.file3Image.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Both buttons are tagged and wired on every bind, whichever one is visible.
            holder.submitButton.setTag(position);
            holder.submitButton.setOnClickListener(this);
            holder.undoButton.setTag(position);
            holder.undoButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Every view registered in getView carries an Integer position tag. All three image
            // slots pick an image for the same row.
            int position = (Integer) v.getTag();
            if(v.getId()==R.id.file1){
                presenter.pickVoucherImage(position);
            }else if(v.getId()==R.id.file2){
                presenter.pickVoucherImage(position);
            }else if(v.getId()==R.id.file3){
                presenter.pickVoucherImage(position);
            }else if(v.getId()==R.id.txt_buttons){
                presenter.uploadVoucher(position);
            }else if(v.getId()==R.id.txt_buttons_undo){
                presenter.cancelVoucher(position);
            }
        }
    }

    /**
     * Caches a row's views once per inflated row so getView does not repeat the findViewById
     * calls.
     */
    class VoucherHolder {
        private TextView amountText;
        private TextView timeText;
        private TextView undoButton;
        private TextView submitButton;
        private ImageView file1Image;
        private ImageView file2Image;
        private ImageView file3Image;
        public VoucherHolder(View convertView) {
            amountText = (TextView) convertView.findViewById(R.id.txt_money);
            timeText = (TextView) convertView.findViewById(R.id.text_tiem);
            undoButton = (TextView) convertView.findViewById(R.id.txt_buttons_undo);
            submitButton = (TextView) convertView.findViewById(R.id.txt_buttons);
            file1Image =(ImageView) convertView.findViewById(R.id.file1);
            file2Image =(ImageView) convertView.findViewById(R.id.file2);
            file3Image =(ImageView) convertView.findViewById(R.id.file3);
        }

    }

}
