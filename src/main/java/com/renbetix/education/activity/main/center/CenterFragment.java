/*
 * Builds the personal-center tab and adapts its entries to the logged-in user. onCreateView
 * inflates the layout and hands it to initialize. initialize binds every view into the fields,
 * routes taps to onClick, and sets visibility from AppDelegate's agent flag and the user's type.
 * onResume re-reads the same state each time the fragment comes back to the front, so the fields
 * must already be bound by then. The invite code goes through convertInteger and the type through
 * convertInteger2, and onClick turns each handled tap into one activity launch.
 */
package com.renbetix.education.activity.main.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.activity.admin.reg.ApplyAgentActivity;
import com.renbetix.education.activity.main.center.address.AddressActivity;
import com.renbetix.education.activity.main.center.book.IncomeActivity;
import com.renbetix.education.activity.main.center.cart.ShoppingCartActivity;
import com.renbetix.education.activity.main.center.data.DataActivity;
import com.renbetix.education.activity.main.center.order.MyOrderActivity;
import com.renbetix.education.activity.main.center.settings.SettingActivity;
import com.renbetix.education.support.entity.User;
import com.sp.lib.support.util.ImageOptions;
import com.sp.lib.support.util.ImageUtil;
import com.sp.lib.support.util.ViewFinder;

public class CenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Views bound once in initialize and reused by onResume to refresh the screen; each is either
     * a tap target routed to onClick or a label filled from the login info.
     */
    ImageView avatarImage;
    TextView username;
    TextView sendCardText;
    TextView cardVerifyText;
    TextView cardListText;
    View applyButton;
    View loginRegis;
    TextView codeText;

    View btnRedEncelpos;
    View btnShopcard;
    View btnAdr;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the layout root are not applied.
        View v = inflater.inflate(R.layout.fragment_center, null);
        initialize(v);
        return v;
    }

    /**
     * Looks up views through ViewFinder, attaches this fragment as click listener, then sets the
     * first display state; the login info is read only once here, so later changes reach the
     * screen only through onResume.
     */
    private void initialize(View v) {

        ViewFinder finder = new ViewFinder(v);

        cardListText = finder.findView(R.id.cardlist);
        sendCardText = finder.findView(R.id.sendcard);
        cardVerifyText = finder.findView(R.id.verify);

        // The avatar is passed to setOnClick with this fragment and the result kept; onClick has
        // no case for its id, so tapping it does nothing.
        avatarImage = finder.setOnClick(R.id.avatarImage, this);
        username = finder.findView(R.id.productName);
        codeText = finder.findView(R.id.codeText);

        applyButton = finder.findView(R.id.applyBtn);

        loginRegis = finder.findView(R.id.login_regis);

        btnRedEncelpos = finder.findView(R.id.redEnvelopes);
        btnShopcard = finder.findView(R.id.shoppingCart);
        btnAdr = finder.findView(R.id.deliveryAddress);




        cardListText.setOnClickListener(this);
        sendCardText.setOnClickListener(this);
        cardVerifyText.setOnClickListener(this);

        applyButton.setOnClickListener(this);
        loginRegis.setOnClickListener(this);

        btnRedEncelpos.setOnClickListener(this);
        btnShopcard.setOnClickListener(this);
        btnAdr.setOnClickListener(this);

        // Read once at creation; onResume reads both again on every return to the foreground.
        boolean isAgent = AppDelegate.getInstance().isAgent();
        User u = AppDelegate.getInstance().getLoginInfo();

        finder.setOnClick(R.id.myIncome, this);
        finder.setOnClick(R.id.myOrder, this);
        finder.setOnClick(R.id.myData, this);
        finder.setOnClick(R.id.settings, this);

        // The code is written even when codeText is hidden below; convertInteger turns a
        // non-numeric code into 0, so "abc" shows the label followed by 0.
        codeText.setText("红包领取码：" + convertInteger(u.getInviteCode()));
        if (isAgent) {

            username.setVisibility(View.VISIBLE);
            loginRegis.setVisibility(View.GONE);

            codeText.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(u.getAvatar(), avatarImage,
                    ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.avatar_size)));
            username.setText(u.getUsername());


            //在登陆成功的情况下，判断代理的级别
            Log.e("----------------",""+convertInteger2(u.getType()));
            // Types 1 and 2 share one layout: shopping entries and the apply button hidden, all
            // three card entries shown. Any other type except 0, including the -1 that
            // convertInteger2 returns for non-numeric text, matches neither branch and leaves
            // these views as the layout defines them.
            if(convertInteger2(u.getType())==1 || convertInteger2(u.getType())==2){
                btnRedEncelpos.setVisibility(View.GONE);
                btnShopcard.setVisibility(View.GONE);
                btnAdr.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);



                cardListText.setVisibility(View.VISIBLE);

                sendCardText.setVisibility(View.VISIBLE);

                cardVerifyText.setVisibility(View.VISIBLE);

            }else if(convertInteger2(u.getType())==0){
                // Type 0 shows the red envelope, cart, address and apply entries; of the card
                // entries only the list stays.
                btnRedEncelpos.setVisibility(View.VISIBLE);
                btnShopcard.setVisibility(View.VISIBLE);
                btnAdr.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);



                cardListText.setVisibility(View.VISIBLE);

                sendCardText.setVisibility(View.GONE);

                cardVerifyText.setVisibility(View.GONE);

            }




        } else {
            // Without an agent login only the card list and the login/register entry stay visible;
            // the name and invite code are hidden.
            cardListText.setVisibility(View.VISIBLE);

            sendCardText.setVisibility(View.GONE);

            cardVerifyText.setVisibility(View.GONE);

            btnRedEncelpos.setVisibility(View.GONE);
            btnShopcard.setVisibility(View.GONE);
            btnAdr.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            loginRegis.setVisibility(View.VISIBLE);
            codeText.setVisibility(View.GONE);

        }
    }

    /**
     * Returns the input unchanged when Integer.parseInt accepts it, otherwise "0"; null also gives
     * "0" because parseInt throws for it. The parsed value is discarded, so "007" comes back as
     * "007", not "7".
     */
    String convertInteger(String string) {
        try {
            Integer.parseInt(string);
        } catch (Exception e) {
            string = "0";
        }
        return string;
    }

    /**
     * Returns the text as an int, or -1 when parsing fails: "2" gives 2, while "" or null gives
     * -1. The first parse only tests the input, and the second produces the result.
     */
    int convertInteger2(String string) {
        int number = -1;
        try {
            Integer.parseInt(string);

        } catch (Exception e) {
            return number;
        }
        number = Integer.parseInt(string);
        return number;
    }

    /**
     * Reapplies the login-dependent state each time the fragment resumes, for example after
     * returning from LoginActivity, using the fields bound in initialize. The agent branch matches
     * initialize. The non-agent branch differs by showing the red envelope, cart and address
     * entries and by drawing a rounded default avatar.
     */
    @Override
    public void onResume() {
        super.onResume();

        User u = AppDelegate.getInstance().getLoginInfo();

        codeText.setText("红包领取码：" + convertInteger(u.getInviteCode()));
        if (AppDelegate.getInstance().isAgent()) {

            username.setVisibility(View.VISIBLE);
            loginRegis.setVisibility(View.GONE);

            codeText.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(u.getAvatar(), avatarImage,
                    ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(R.dimen.avatar_size)));
            username.setText(u.getUsername());

            if(convertInteger2(u.getType())==1 || convertInteger2(u.getType())==2){
                btnRedEncelpos.setVisibility(View.GONE);
                btnShopcard.setVisibility(View.GONE);
                btnAdr.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);



                cardListText.setVisibility(View.VISIBLE);

                sendCardText.setVisibility(View.VISIBLE);

                cardVerifyText.setVisibility(View.VISIBLE);

            }else if(convertInteger2(u.getType())==0){
                btnRedEncelpos.setVisibility(View.VISIBLE);
                btnShopcard.setVisibility(View.VISIBLE);
                btnAdr.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);



                cardListText.setVisibility(View.VISIBLE);

                sendCardText.setVisibility(View.GONE);

                cardVerifyText.setVisibility(View.GONE);

            }

        } else {

            btnRedEncelpos.setVisibility(View.VISIBLE);
            btnShopcard.setVisibility(View.VISIBLE);
            btnAdr.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            loginRegis.setVisibility(View.VISIBLE);
            codeText.setVisibility(View.GONE);


            cardListText.setVisibility(View.VISIBLE);

            sendCardText.setVisibility(View.GONE);

            cardVerifyText.setVisibility(View.GONE);

            // Replaces any avatar loaded earlier with the bundled default, rounded to the
            // avatar_size dimension.
            Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.default_user);
            avatarImage.setImageBitmap(ImageUtil.roundBitmap(avatar, (int) getResources().getDimension(R.dimen.avatar_size)));

            // The decoded source is recycled after rounding; the view is given the bitmap returned
            // by roundBitmap.
            if (!avatar.isRecycled()) {
                avatar.recycle();
            }
        }
    }

    /**
     * Maps the tapped view's id to one activity launch; ids without a case do nothing.
     */
    @Override
    public void onClick(View view) {
        boolean isAgent = AppDelegate.getInstance().isAgent();
        // Taken from the clicked view and used only to build explicit intents.
        Context context = view.getContext();
        switch (view.getId()) {

            case R.id.applyBtn:
                Intent regAgentIntent = new Intent(context, ApplyAgentActivity.class);
                // Started from the host activity with request code 1000, so the result is
                // delivered to the activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(regAgentIntent, 1000);
                break;
            case R.id.login_regis:
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.myIncome:
                Intent bookIntent = new Intent(context, IncomeActivity.class);
                startActivity(bookIntent);
                break;

            case R.id.myOrder:
                Intent orderIntent = new Intent(context, MyOrderActivity.class);
                startActivity(orderIntent);
                break;
            case R.id.redEnvelopes:
                Intent redIntent = new Intent(context, RedEnvelopes.class);
                startActivity(redIntent);
                break;
            case R.id.shoppingCart:
                Intent cartIntent = new Intent(context, ShoppingCartActivity.class);
                startActivity(cartIntent);
                break;
            case R.id.deliveryAddress:
                Intent addressIntent = new Intent(context, AddressActivity.class);
                startActivity(addressIntent);
                break;

            case R.id.myData:
                Intent dataIntent = new Intent(context, DataActivity.class);
                startActivity(dataIntent);
                break;


            case R.id.cardlist:
                Intent regcardListIntent = new Intent(context, CardListActivity.class);
                startActivity(regcardListIntent);
                break;
            case R.id.sendcard:
                Intent regcardIntent = new Intent(context, SendCardActivity.class);
                startActivity(regcardIntent);
                break;
            case R.id.verify:
                Intent regcardverifyIntent = new Intent(context, CardVerifyActivity.class);
                startActivity(regcardverifyIntent);
                break;

            case R.id.settings:
                Intent setIntent = new Intent(context, SettingActivity.class);
                startActivity(setIntent);
                break;
        }
    }
}
