/*
 * Hosts the main screen: a web widget showing a consult-news page whose URL getForm builds from
 * the session sid and the app config code, a top bar, and a left navigation drawer with the user's
 * avatar, nickname, unread count and links. A UserCenterPresenter created in onCreateContent
 * requests user info each time the activity starts, and requests the unread count on each resume
 * when the user is logged in. Results come back through the UserCenterView callbacks, which fill
 * the drawer or load product and order URLs into the widget. Every view tap goes through the
 * clickListener field. A network error swaps the widget for an error view until retry reloads it,
 * and leaving by back needs two presses close together.
 */
package com.app.kltz.verify.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseSimpleCoreActivity;
import com.app.controller.ActivityStackController;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.dialog.ExitDialogManager;
import com.app.kltz.R;
import com.app.account.verify.sms.UserCenterPresenter;
import com.app.account.verify.view.UserCenterView;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.param.ActivityParams;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.widget.WebWidget;
import com.app.widget.CircleImageView;
import com.app.widget.CoreWidget;
import com.app.widget.WebWidgetListener;

public class MainWebBActivity extends BaseSimpleCoreActivity implements View.OnClickListener, UserCenterView, WebWidgetListener {
    private WebWidget webWidget = null;
    private View networkErrorView = null;
    private ImageView topLeftButton = null;
    private TextView closeButton = null;
    private TextView titleView = null;
    private TextView rightButton = null;
    private Button networkRetryButton;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always falls outside the window in onKeyDown.
     */
    private long lastBackTime = 0;
    private boolean loggedIn = false;
    private UserCenterPresenter presenter;
    /**
     * Set only by getForm and null until it runs; onLogoutSuccess passes whatever it holds to the
     * login screen.
     */
    private WebForm form;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RelativeLayout messageLayout;
    private RelativeLayout informationLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout logoutLayout;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private ImageView topIcon;
    private TextView messageNumText;
    private ImageLoader avatarLoader;
    private View avatarLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // initViews looks up views in this layout, so it has to be set first.
        setContentView(R.layout.activity_main_web_b);
        super.onCreateContent(savedInstanceState);
        initViews();
        initPresenter();
        this.avatarLoader = new ImageLoader(R.mipmap.icon_user_avatar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so user info is requested again after
        // returning from another screen such as the profile editor.
        presenter.loadUserInfo();
    }

    private void initViews() {
        this.networkErrorView = findViewById(R.id.network_error);
        this.rightButton = (TextView) findViewById(R.id.iv_top_right);
        this.networkRetryButton = (Button) findViewById(R.id.btn_network_error);
        this.topLeftButton = (ImageView) findViewById(R.id.iv_top_left);
        this.closeButton = (TextView) findViewById(R.id.iv_top_colse);
        this.titleView = (TextView) findViewById(R.id.iv_top_title);
        this.topIcon = (ImageView) findViewById(R.id.iv_top_icon);

        this.drawerLayout = (DrawerLayout) findViewById(R.id.layout_drawerlayout);
        this.navigationView = (NavigationView) findViewById(R.id.left_personal);
        // The drawer header is inflated here, so its rows are found through headView rather than
        // through the activity's findViewById.
        View headView = navigationView.inflateHeaderView(R.layout.item_left_personal);
        this.messageLayout = (RelativeLayout) headView.findViewById(R.id.layout_personal_message);
        this.informationLayout = (RelativeLayout) headView.findViewById(R.id.layout_personal_information);
        this.aboutUsLayout = (RelativeLayout) headView.findViewById(R.id.layout_personal_about_us);
        this.logoutLayout = (RelativeLayout) headView.findViewById(R.id.layout_personal_logout);
        this.avatarImage = (CircleImageView) headView.findViewById(R.id.image_personal_avatar);
        this.nicknameText = (TextView) headView.findViewById(R.id.txt_personal_nickname);
        this.messageNumText = (TextView) headView.findViewById(R.id.txt_personal_message_num);
        this.avatarLayout = headView.findViewById(R.id.layout_avatar);

        titleView.setText(getResString(R.string.app_name));
        // Every callback is empty, so opening, sliding or closing the drawer triggers nothing.
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void initPresenter() {
        // The guard keeps the same presenter instance if this is called more than once.
        if (this.presenter == null) {
            this.presenter = new UserCenterPresenter(this);
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is handed to the base class as this screen's core widget, and the activity
        // also keeps it so it can later reload it, hide it or load URLs into it.
        this.webWidget = (WebWidget) findViewById(R.id.widget_web);
        this.webWidget.init(this, "", true);
        return this.webWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Every view, including the drawer header rows, gets the clickListener field, which
        // dispatches by view id; that field is initialised at construction, so it is already set
        // when this runs.
        this.rightButton.setOnClickListener(this.clickListener);
        this.topLeftButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
        this.titleView.setOnClickListener(this.clickListener);
        this.messageLayout.setOnClickListener(this.clickListener);
        this.informationLayout.setOnClickListener(this.clickListener);
        this.aboutUsLayout.setOnClickListener(this.clickListener);
        this.logoutLayout.setOnClickListener(this.clickListener);
        this.networkRetryButton.setOnClickListener(this.clickListener);
        this.avatarLayout.setOnClickListener(this.clickListener);
    }

    private void showWebView() {
        // The error view hides before the retry reload starts.
        this.networkErrorView.setVisibility(View.GONE);
        this.webWidget.setVisibility(View.VISIBLE);
        this.webWidget.reload();
    }

    @Override
    public WebForm getForm() {
        // A fresh form is built on every call and replaces the one kept in the form field.
        this.form = new WebForm();

        // The sid goes inside the path passed to getURL, while the code parameter is appended to
        // getURL's result: with sid abc and xCode x this is
        // getURL("m/consult_news/index2?sid=abc") + "&code=x".
        this.form.setUrl(RuntimeData.getInstance().getURL("m/consult_news/index2?sid=" +
                BaseRuntimeData.getInstance().getSid()) + "&code=" + RuntimeData.getInstance().getAppConfig().xCode);

        return this.form;
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError() {
        // Counterpart of showWebView: the error view replaces the widget until the retry button is
        // tapped.
        this.networkErrorView.setVisibility(View.VISIBLE);
        this.webWidget.setVisibility(View.GONE);
    }

    @Override
    public void title(String title) {
        // The page title passed in is ignored; the bar always shows the app name.
        this.titleView.setText(getResString(R.string.app_name));
    }

    @Override
    public void onGoBack(int type) {
        // Only type 1 closes the screen; any other type does nothing here.
        if (type == 1) {
            if (this.form != null && !TextUtils.isEmpty(this.form.backUri)) {
            }
            finish();
        }

    }

    private void onCloseClick() {
        // The close button goes through the same status path that web pages use, handing status 1
        // to AppController.
        onWebViewStatus(1);
    }

    @Override
    public void onWebViewStatus(int status) {
        // Status 1 delegates to AppController with this activity, status 2 only reveals the close
        // button, and any other value is ignored.
        if (status == 1) {
            AppController.getInstance().handleWebStatus(1, this);
        } else if (status == 2) {
            this.closeButton.setVisibility(View.VISIBLE);
        }

    }

    private void openLogin() {
        ActivityParams params = new ActivityParams();
        params.isOpenNewTask = true;
        goTo(LoginBActivity.class, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.e("WebActivity.class");
        // The unread count is fetched only for a logged-in user, and again on every resume.
        if (AppController.getInstance().isLogin()) {
            loggedIn = true;
            presenter.loadUnreadCount();
        } else {
            loggedIn = false;
        }
    }

    /**
     * Empty; taps are handled by the clickListener field instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLogoutSuccess() {
        // Opens login with the current form as its parameter, then finishes this screen so that
        // back does not return to it.
        this.goTo(LoginBActivity.class, form);
        finish();
    }

    @Override
    public void showNotice(String count) {
        // count must be a decimal integer string: "3" shows the badge and the top icon, "0" hides
        // them, and a non-numeric string makes parseInt throw NumberFormatException.
        messageNumText.setText(count);
        int countI = Integer.parseInt(count);
        if (countI > 0) {
            messageNumText.setVisibility(View.VISIBLE);
            topIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            messageNumText.setVisibility(View.INVISIBLE);
            topIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProducts() {
        // The first product's page opens in the web widget.
        if (!presenter.getProducts().isEmpty()) {
            loadUrl(presenter.getProducts().get(0).getUrl());
        }
    }

    @Override
    public void openOrderUrl(String url) {
        // Order URLs open in the same web widget and replace the current page.
        loadUrl(url);
    }

    @Override
    public void getPicture(DataCallback<String> callback) {

    }

    @Override
    public void showUserInfo(String name, String url) {
        nicknameText.setText(name);
        // Without a URL the avatar keeps whatever image it already shows.
        if (!TextUtils.isEmpty(url)) {
            avatarLoader.displayImage(url, avatarImage);
        }
    }

    @Override
    public void onPageFinish(WebView view) {

    }

    /**
     * Single dispatcher for every tappable view on this screen, branching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_network_error) {
                showWebView();
            } else if (v.getId() == R.id.iv_top_right) {
                // A logged-in user gets products loaded, and showProducts then opens the first
                // product's URL; anyone else is sent to login.
                if (AppController.getInstance().isLogin()) {
                    presenter.loadProducts();
                } else {
                    openLogin();
                }
            } else if (v.getId() == R.id.iv_top_left) {
                drawerLayout.openDrawer(Gravity.LEFT);
            } else if (v.getId() == R.id.iv_top_colse) {
                onCloseClick();
            } else if (v.getId() == R.id.layout_personal_message) {
                goTo(MessageCenterBActivity.class);
            } else if (v.getId() == R.id.layout_personal_information) {
                goTo(FeedbackActivity.class);
            } else if (v.getId() == R.id.layout_personal_about_us) {
                goTo(AboutBActivity.class);
            } else if (v.getId() == R.id.layout_personal_logout) {
                logout();
            } else if (v.getId() == R.id.layout_avatar) {
                goTo(PersonalProfileBActivity.class);
            }

        }
    };

    private void logout() {
        // The confirm callback is set right after the dialog is shown; presenter.logout runs only
        // when the user confirms, and onLogoutSuccess then moves to login.
        ExitDialogManager.getInstance().showExitDialog();
        ExitDialogManager.getInstance().setExitCallback(new ExitDialogManager.ExitCallback() {
            @Override
            public void onExitConfirm(Object object) {
                presenter.logout();
            }
        });
    }

    private void loadUrl(String url) {
        webWidget.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back presses more than 2222 ms apart only show the toast: a press at t=10000
            // followed by one at t=11500 exits, while presses at t=10000 and t=13000 show the
            // toast twice.
            if (System.currentTimeMillis() - this.lastBackTime > 2222L) {

                showToast(R.string.press_again_to_exit_the_program);

                this.lastBackTime = System.currentTimeMillis();
            } else {
                // Exits through ActivityStackController and then finishes this activity as well.
                ActivityStackController.getInstance().exitApp();
                this.finish();
            }
            // Back is consumed in both branches, so the base class never handles it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
