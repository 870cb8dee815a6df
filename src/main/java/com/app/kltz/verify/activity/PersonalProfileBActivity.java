/*
 * The user's current profile is requested from the presenter in addViewAction and shown by
 * showUser, which also sets the sex field. Avatar, gender and province edits only update local
 * fields and views; nothing is sent until Save passes avatarPath, the nickname, sex and provinceId
 * to saveProfile. Gender and province share a wheel-picker dialog whose confirm callback returns
 * the chosen index. A save that reports back through showSavedTip shows the tip and closes the
 * screen.
 */
package com.app.kltz.verify.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.dialog.DialogManager;
import com.app.kltz.R;
import com.app.account.verify.sms.ProfilePresenter;
import com.app.account.verify.view.ProfileView;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.CardsB;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile editor for avatar, nickname, gender and province, saved through ProfilePresenter.
 */
public class PersonalProfileBActivity extends BaseCameraActivity implements View.OnClickListener, ProfileView {

    private UserP user;
    private EditText nicknameEdit;
    private TextView genderText;
    private TextView locationText;
    private ProfilePresenter presenter;
    private CircleImageView avatarImage;
    private ImageLoader avatarLoader;
    private View avatarLayout;
    private View genderLayout;
    private View locationLayout;
    final private int requestCode = 123;
    private List<String> provinceNames = null;
    private List<CardsB> provinces = null;
    /**
     * Stays 0 unless a province is picked during this visit; showUser does not set it from the
     * loaded user.
     */
    private int provinceId = 0;
    private int sex = 0;//1，男；0，女
    private List<String> genderOptions;
    /**
     * Empty unless a picture was taken or chosen, so a save without a new picture sends an empty
     * path.
     */
    private String avatarPath = "";

    @Override
    public BasePresenter2 getPresenter() {
        return getOrCreatePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_profile_b);
        super.onCreateContent(savedInstanceState);
        this.avatarLoader = new ImageLoader(R.mipmap.icon_my_avatar);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        presenter.fetchUser();

        setTitle("个人信息");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are sent as strings: a male user who picked province id 5 sends sex "1"
                // and province "5".
                presenter.saveProfile(avatarPath,
                        nicknameEdit.getText().toString().trim(),
                        String.valueOf(sex),
                        String.valueOf(provinceId));
            }
        });

        nicknameEdit = (EditText) this.findViewById(R.id.edit_name);
        avatarImage = (CircleImageView) this.findViewById(R.id.img_icon_avatar);
        avatarLayout = this.findViewById(R.id.view_icon_avatar);
        genderLayout = this.findViewById(R.id.view_gender);
        locationLayout = this.findViewById(R.id.view_location);
        genderText = (TextView) this.findViewById(R.id.txt_gender);
        locationText = (TextView) this.findViewById(R.id.txt_location);

        genderLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        // The location row reacts only through its text view, which matches the txt_location
        // branch of onClick.
        locationText.setOnClickListener(this);
    }

    public ProfilePresenter getOrCreatePresenter() {
        if (this.presenter == null) {
            this.presenter = new ProfilePresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_icon_avatar) {
            this.takePicture(new DataCallback<String>() {
                @Override
                public void dataCallback(String url) {
                    // A null result keeps the previous avatar and path.
                    if (url != null) {
                        avatarImage.setImageURI(Uri.parse(url));
                        avatarPath = url;
                    }
                }
            }, CropActivity.class, CAMERA_STYLE_MENU);
        } else if (view.getId() == R.id.view_gender) {
            // The options are rebuilt on every tap, before the picker uses them.
            buildGenderOptions();
            showGenderPicker("请选择", this.genderText);
        } else if (view.getId() == R.id.txt_location) {
            // Provinces are fetched on each tap, and the picker opens in showProvinces once they
            // arrive.
            presenter.fetchProvinces();
        }
    }

    private void buildProvinceNames() {
        provinceNames = new ArrayList<String>();
        // Names keep the same order as provinces, so one picker index selects both the label and
        // the matching id.
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames.add(provinces.get(i).getName());
        }
    }

    private void buildGenderOptions() {
        genderOptions = new ArrayList<String>();
        // The order matters: index 0 is 女 and index 1 is 男, so the picked index equals the sex
        // code.
        genderOptions.add("女");
        genderOptions.add("男");
    }

    public void showProvincePicker(String title, final TextView target) {
        // The wheel starts at index 0, and the callback is set after the dialog is shown.
        DialogManager.getInstance().showWheelPickDialog(provinceNames, 0, title);
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object object) {
                // The confirm object is the chosen index as an Integer: picking index 2 shows
                // provinceNames.get(2) and stores provinces.get(2).getId().
                String province = provinceNames.get((Integer) object);
                target.setText(province);
                provinceId = provinces.get((Integer) object).getId();
            }

            @Override
            public void onCancel(Object object) {

            }
        });
    }

    public void showGenderPicker(String title, final TextView target) {
        DialogManager.getInstance().showWheelPickDialog(genderOptions, 0, title);
        DialogManager.getInstance().setDialogCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm(Object object) {
                String gender = genderOptions.get((Integer) object);
                target.setText(gender);
                if (gender.equals("女")) {//1，男；0，女
                    sex = 0;
                }
                if (gender.equals("男")) {//1，男；0，女
                    sex = 1;
                }
            }

            @Override
            public void onCancel(Object object) {

            }
        });
    }

    @Override
    public void showUser(UserP user) {
        this.user = user;
        // An empty nickname leaves the edit text as it is.
        if (!TextUtils.isEmpty(user.getNickname())) {
            nicknameEdit.setText(user.getNickname());

        }

        // Any sex value other than 0 is shown and stored as male, so a value of 2 becomes 1.
        if (user.getSex() == 0) {//1，男；0，女
            sex = 0;
            genderText.setText("女");
        } else {
            sex = 1;
            genderText.setText("男");
        }

        if (!TextUtils.isEmpty(user.getProvince_name())) {
            locationText.setText(user.getProvince_name());
        }

        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            this.avatarLoader.displayImage(user.getAvatar_small_url(), avatarImage);
        }

    }

    @Override
    public void showProvinces(RecordsListP recordsP) {
        // The new list replaces any earlier one, and the names are rebuilt before the picker
        // opens.
        provinces = recordsP.getProvinces();
        buildProvinceNames();
        showProvincePicker("请选择", this.locationText);

    }

    @Override
    public void showSavedTip(String msg) {
        showToast(msg);
        // The Handler uses the calling thread's Looper, and the screen closes 666 ms after the
        // toast appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 666L);
    }
}
