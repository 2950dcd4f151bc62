/*
 * Builds the home screen: a six-slide remote image banner, a balance summary, shortcut tiles, a
 * three-column service grid and a right-side navigation drawer. Which of these appear depends on
 * the service codes and user data read from AppPrefs. onCreateView binds every view, shows or
 * hides shortcuts by checking codes in AppPrefs.getServices(), loads a locally saved profile image
 * and fills the header and balance text. It then builds the drawer list through buildDrawerItems
 * and the service grid from fixed code-to-tile rules. Drawer clicks dispatch on the tapped row's
 * title: most open another activity and finish the host, the balance entry refreshes figures
 * through GetBalanceTask and shows them in a dialog, and unmatched titles are rebroadcast locally.
 * A local receiver keeps the balance text current while the view exists.
 */
package com.bellatia.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.GetBalanceTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.DrawerItem;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.MenuItem2;
import com.norvalia.InterfaceLib.AllServicesListener;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.NetworkChecker;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.EaseBuzzActivity;
import com.bellatia.Activity.MRoboticActivity;
import com.bellatia.BankDetailsActivity;
import com.bellatia.BaseActivity;
import com.bellatia.CheckOperator;
import com.bellatia.ComplaintRegister;
import com.bellatia.ComplaintStatus;
import com.bellatia.ContactUs;
import com.bellatia.EasebuzzWallet;
import com.bellatia.EditProfile;
import com.bellatia.GeneralInformation;
import com.bellatia.OnlineTopup;
import com.bellatia.R;
import com.bellatia.SliderImageLoadingService;
import com.bellatia.adapter.ServiceAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * View fields are package-private and assigned only in onCreateView, so they are null until the
 * first view is built. AppPrefs is read again at each step rather than cached, so each screen
 * update shows whatever was stored last.
 */
public class HomeFragment extends Fragment {
    ImageView drawerButton;
    ImageView profilePic;
    RecyclerView serviceGrid;
    TextView balanceText;
    TextView balanceToggle;
    LinearLayout balanceDetailsLayout;
    public DrawerLayout drawerLayout;
    LinearLayout qrCodeLayout;
    LinearLayout easebuzzLayout;
    LinearLayout walletLayout;
    LinearLayout addBalanceLayout;
    LinearLayout onlineTopupLayout;
    TextView headerUserName;
    TextView headerUserBalance;
    TextView headerUserDiscount;
    TextView headerOutstanding;
    TextView dialogBalance;
    TextView dialogMobile;
    public ListView drawerList;
    TextView headerEditButton;
    TextView allServiceText;
    /**
     * Scratch slot reused by buildDrawerItems: each entry is created, filled and added in turn, so
     * the list holds distinct objects while this field ends up pointing at the last one.
     */
    DrawerItem currentMenuItem;
    /**
     * Drawer entries in display order; DrawerListAdapter receives this list, so row positions
     * follow the order of the adds in buildDrawerItems.
     */
    ArrayList<DrawerItem> menuItems;
    /**
     * Scratch slot for building service tiles, used the same way as currentMenuItem.
     */
    MenuItem2 selectedServiceItem;
    /**
     * Tiles for the service grid, filled in onCreateView before ServiceAdapter is created with
     * this list.
     */
    ArrayList<MenuItem2> serviceItems;

    /**
     * Linear scan using String.equals, so the match is exact and case-sensitive: for services
     * {"401","438"}, "438" returns true but " 438" or "4380" return false.
     */
    public static boolean containsService(String[] services, String service) {
        return Arrays.asList(services).contains(service);
    }


    /**
     * Replaces menuItems with a new list on every call. It must run before the DrawerListAdapter
     * is built, because the adapter is given the list reference; a later call would leave the
     * adapter holding the old list.
     */
    protected void buildDrawerItems() {
        // these checks have no effect
        for (int i = 0; i < AppPrefs.getServices().length; i++) {
            if (!AppPrefs.getServices()[i].equalsIgnoreCase("209") && !AppPrefs.getServices()[i].equalsIgnoreCase("309")) {
                AppPrefs.getServices()[i].equalsIgnoreCase("408");
            }
        }
        // A fresh list each time means repeated calls never duplicate entries.
        menuItems = new ArrayList<>();
        currentMenuItem = new DrawerItem();
        // Titles come from string resources, and the click handler matches rows by comparing their
        // text against the same resources, so renaming a string changes both sides together.
        currentMenuItem.setTitle(getResources().getString(R.string.balance));
        currentMenuItem.setIcon(R.drawable.ic_wallet_black);
        menuItems.add(currentMenuItem);

        currentMenuItem = new DrawerItem();
        currentMenuItem.setTitle(getResources().getString(R.string.txt_complaint));
        currentMenuItem.setIcon(R.drawable.ic_complainreg);
        menuItems.add(currentMenuItem);

        currentMenuItem = new DrawerItem();
        currentMenuItem.setTitle(getResources().getString(R.string.txt_complaint_status));
        currentMenuItem.setIcon(R.drawable.ic_complainsts);
        menuItems.add(currentMenuItem);

        // BANK DETAILS MENU

        currentMenuItem = new DrawerItem();
        // Bank details sits fourth; the seven fixed entries always appear in the same order
        // regardless of services.
        currentMenuItem.setTitle(getResources().getString(R.string.bankdetails));
        currentMenuItem.setIcon(R.drawable.bankdetails);
        menuItems.add(currentMenuItem);

        currentMenuItem = new DrawerItem();
        currentMenuItem.setTitle(getResources().getString(R.string.contactus));
        currentMenuItem.setIcon(R.drawable.ic_call);
        menuItems.add(currentMenuItem);

        currentMenuItem = new DrawerItem();
        currentMenuItem.setTitle(getResources().getString(R.string.genralinfo));
        currentMenuItem.setIcon(R.drawable.information);
        menuItems.add(currentMenuItem);

        currentMenuItem = new DrawerItem();
        currentMenuItem.setTitle(getResources().getString(R.string.chckopr));
        currentMenuItem.setIcon(R.drawable.prepaid);
        menuItems.add(currentMenuItem);


        // Click-to-call is the only optional entry and is appended last, so the positions of the
        // seven fixed entries do not shift when it is absent.
        if (AppPrefs.isClickToCallEnabled()) {

            currentMenuItem = new DrawerItem();
            currentMenuItem.setTitle(getResources().getString(R.string.ctc_tequest));
            currentMenuItem.setIcon(R.drawable.ic_call);
            menuItems.add(currentMenuItem);

        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Installs the image loading service that bindImageSlide relies on, so it runs before the
        // adapter is attached and slides start binding.
        Slider.init(new SliderImageLoadingService(getActivity()));
        Slider slider = view.findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        slider.setAdapter(new HomeSliderAdapter());
        // Starts the banner on the first of the six slides.
        slider.setSelectedSlide(0);

        balanceText = view.findViewById(R.id.tv_bal);
        balanceToggle = view.findViewById(R.id.tv_layoutbalanceclick);
        balanceDetailsLayout = view.findViewById(R.id.layout_detailsbalance);
        serviceGrid = view.findViewById(R.id.home_recycler);
        drawerButton = view.findViewById(R.id.image_drawer);
        profilePic = view.findViewById(R.id.profile_pic);
        // Registered after balanceText is bound, so any "home_bal_update" broadcast handled from
        // here on has a view to write to; the matching unregister is in onDestroyView.
        BasePage.registerLocalReceiver(getContext(), balanceReceiver, "home_bal_update");
        drawerLayout = view.findViewById(R.id.drawer_layout);
        qrCodeLayout = view.findViewById(R.id.layout_qrcode);
        easebuzzLayout = view.findViewById(R.id.layout_easebuzz);
        walletLayout = view.findViewById(R.id.layout_wallet);
        addBalanceLayout = view.findViewById(R.id.layout_addbalace);
        onlineTopupLayout = view.findViewById(R.id.layout_onlinetopup);
        dialogBalance = view.findViewById(R.id.tv_dialogbalance);
        dialogMobile = view.findViewById(R.id.tvmobile_dialog);
        FrameLayout contentLayout = view.findViewById(R.id.activity_content);
        headerEditButton = view.findViewById(R.id.header_edit);
        drawerList = view.findViewById(R.id.drawer_list);
        headerUserName = view.findViewById(R.id.header_userName);
        headerUserBalance = view.findViewById(R.id.header_userBal);
        headerUserDiscount = view.findViewById(R.id.header_userDisc);
        headerOutstanding = view.findViewById(R.id.header_userOutstanding);
        allServiceText = view.findViewById(R.id.tv_allservice);

        // The user id names the saved profile image file further down.
        String userId = AppPrefs.getUserId();

        // Each shortcut is shown only when its code appears in the services list and is hidden
        // otherwise, so the layout's default visibility never decides.
        if (containsService(AppPrefs.getServices(), "438")) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
        if (containsService(AppPrefs.getServices(), "494")) {
            easebuzzLayout.setVisibility(View.VISIBLE);
        } else {
            easebuzzLayout.setVisibility(View.GONE);
        }
        if (containsService(AppPrefs.getServices(), "493")) {
            onlineTopupLayout.setVisibility(View.VISIBLE);
        } else {
            onlineTopupLayout.setVisibility(View.GONE);
        }
        // Shortcut taps start their activity without finishing the host, unlike drawer navigation,
        // so Back returns to this screen.
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MRoboticActivity.class);
                startActivity(intent);
            }

        });

        easebuzzLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EaseBuzzActivity.class);
                startActivity(intent);
            }
        });
        onlineTopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlineTopup.class);
                startActivity(intent);
            }
        });
        walletLayout.setVisibility(View.GONE);
        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Add-balance is shown when either of two codes is present; both open the same
        // EasebuzzWallet screen.
        boolean hasService435 = containsService(AppPrefs.getServices(), "435");
        boolean hasService496 = containsService(AppPrefs.getServices(), "496");
        if (hasService435 || hasService496) {
            addBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            addBalanceLayout.setVisibility(View.GONE);
        }
        addBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EasebuzzWallet.class);
                startActivity(intent);
            }
        });
        // Picks the public DCIM directory when NetworkChecker reports external storage available,
        // otherwise the device data directory, as the base for the profile image path.
        File root;
        if (new NetworkChecker().isExternalStorageAvailable()) {
            root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            root = Environment.getDataDirectory();
        }
        // The path is root/app_name/userId.jpg; for user id 42 and DCIM as root it resolves to a
        // file named 42.jpg in the app-name folder under DCIM.
        File profileImageFile = new File(root.getAbsoluteFile() + "/"+ getResources().getString(R.string.app_name) + "/" + userId + ".jpg");
        if (profileImageFile.exists()) {
            // decodeFile returns null when the file cannot be decoded, so the null check keeps the
            // layout's default picture in that case.
            Bitmap profileBitmap = BitmapFactory.decodeFile(root.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + userId + ".jpg");
            if (profileBitmap != null) {
                profilePic.setImageBitmap(profileBitmap);
            }
        }
        // Shows name and id as "NAME  ( 42)", with two spaces before the opening parenthesis.
        headerUserName.setText(AppPrefs.getUserName() + "  ( " + AppPrefs.getUserId() + ")");
        headerUserBalance.setText("₹" + AppPrefs.getBalance());
        headerUserDiscount.setText("₹" + AppPrefs.getDiscount());
        headerOutstanding.setText("₹" + AppPrefs.getOutstanding());
        dialogMobile.setText(AppPrefs.getMobileNo());
        // A balance is either one amount such as "150.25", shown as is, or two amounts joined by a
        // pipe, such as "150.25|80.5", split into a main figure and a DMR figure. A value matching
        // neither pattern leaves dialogBalance unchanged.
        String parts = AppPrefs.getBalance();
        if (parts.matches("(([0-9]+)(\\.\\d+)?)")) {
            dialogBalance.setText("₹" + AppPrefs.getBalance());
        } else if (parts.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
            // For "150.25|80.5" the split gives ["150.25", "80.5"], shown as "₹150.25" with "DMR :
            // ₹80.5" on a second line.
            String[] balanceArray = parts.split("\\|");
            String balance = balanceArray[0];
            String dmtBalance = balanceArray[1];
            dialogBalance.setText("₹" + balance + "\nDMR : " + "₹" + dmtBalance);
        }
        // The "backpage" extra tells EditProfile which screen the request came from.
        headerEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfile.class);
                intent.putExtra("backpage", "Homepage");
                startActivity(intent);
            }
        });
        // Each tap flips the stored hidden flag and the details visibility together, so the saved
        // preference and what is on screen change in step, and the choice persists across screens.
        balanceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isBalanceHidden()) {
                    balanceDetailsLayout.setVisibility(View.VISIBLE);
                    AppPrefs.setBalanceHidden(false);

                } else if (!AppPrefs.isBalanceHidden()) {
                    balanceDetailsLayout.setVisibility(View.GONE);
                    AppPrefs.setBalanceHidden(true);
                }
            }
        });
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer must be anchored on the right in the layout.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // The host activity must implement AllServicesListener; any other host makes this cast
        // throw when the text is tapped.
        allServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllServicesListener) getActivity()).showAllServices();
            }
        });

        // Shows the raw stored balance without the pipe split used for dialogBalance; the balance
        // receiver applies that split when it next updates this view.
        balanceText.setText("₹" + AppPrefs.getBalance());
        buildDrawerItems();
        // Built after buildDrawerItems so the adapter gets the filled list.
        DrawerListAdapter mDrawerListAdapter = new DrawerListAdapter(getActivity(), R.layout.drawer_listview_item, menuItems);
        this.drawerList.setAdapter(mDrawerListAdapter);
        this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dispatch uses the text of the row's title view, not its position, so the row
                // layout must contain a view with the id title whose text is exactly one of the
                // resource strings below.
                String str = ((TextView) ((LinearLayout) view).findViewById(R.id.title)).getText().toString();
                if (str.equals(HomeFragment.this.getResources().getString(R.string.balance))) {
                    // Every branch closes the right-side drawer first, so it is already shut when
                    // a new screen or dialog appears.
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    try {
                        // With no network the tap only closes the drawer; no request is made and
                        // no message is shown.
                        if (BasePage.isNetworkConnected(HomeFragment.this.getActivity())) {
                            // The callback runs when GetBalanceTask reports a result for its
                            // "GetBalance" request, and it reads the figures back from AppPrefs
                            // rather than parsing jsonResponse.
                            new GetBalanceTask(HomeFragment.this.getActivity(), new ResultCallback() {
                                @Override
                                public void onResult(String jsonResponse) {
                                    // The dialog message is composed from the stored balance and
                                    // discount before the views are refreshed, so it and the
                                    // header show the same values.
                                    String str = "Your Current Balance is " + AppPrefs.getBalance() + "\nYour Discount is " + AppPrefs.getDiscount();
                                    // Closes the shared progress dialog before the result dialog
                                    // is shown on top.
                                    BasePage.dismissProgressDialog();
                                    // Refreshes every balance figure on the screen, including the
                                    // header and the balance text, not just the one that was
                                    // tapped.
                                    HomeFragment.this.balanceText.setText("₹" + AppPrefs.getBalance());
                                    HomeFragment.this.headerUserBalance.setText("₹" + AppPrefs.getBalance());
                                    HomeFragment.this.headerUserDiscount.setText("₹" + AppPrefs.getDiscount());
                                    HomeFragment.this.headerOutstanding.setText("₹" + AppPrefs.getOutstanding());
                                    // Same single-amount or pipe-split parsing as at start-up, so
                                    // the dialog balance view stays consistent after a refresh.
                                    String parts = AppPrefs.getBalance();
                                    if (parts.matches("(([0-9]+)(\\.\\d+)?)")) {
                                        HomeFragment.this.dialogBalance.setText("\u20b9" + AppPrefs.getBalance());
                                    } else if (parts.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
                                        String[] balanceArray = parts.split("\\|");
                                        String balance = balanceArray[0];
                                        String dmtBalance = balanceArray[1];
                                        HomeFragment.this.dialogBalance.setText("₹" + balance + "\nDMR : " + "₹" + dmtBalance);
                                    }
                                    try {
                                        // Reuses the error dialog layout to show plain
                                        // information; the error icon is hidden below and the
                                        // message replaces its text.
                                        final Dialog dialog = new Dialog(HomeFragment.this.getActivity());
                                        // It must be requested before setContentView.
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.toast_error_dialog);
                                        // A transparent window background lets the layout's own
                                        // shape show instead of the default dialog frame.
                                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        final TextView textView = dialog.findViewById(R.id.txt_errormsg);
                                        final Button button = dialog.findViewById(R.id.btn_ok);
                                        final Button button2 = dialog.findViewById(R.id.btn_cancel);
                                        dialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
                                        textView.setText(str);
                                        // OK and Cancel both just dismiss, since the dialog only
                                        // reports figures and offers no choice.
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        button2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // Not cancelable, so Back or an outside tap cannot close
                                        // it; only the two buttons can.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    } catch (ClassCastException classCastException) {
                                        classCastException.printStackTrace();
                                        BasePage.showErrorDialog(HomeFragment.this.getActivity(), HomeFragment.this.getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").request("GetBalance");
                        }
                    } catch (Exception exception) {
                        // A failure while starting the balance request is printed and reported to
                        // Crashlytics, and the user gets no message.
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                    }
                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.syncuser))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.txt_complaint))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    // Navigation pattern shared by the branches below: start the target, apply the
                    // slide-in and slide-out transition, then finish the host activity, so Back
                    // from the new screen does not return here.
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ComplaintRegister.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();

                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.txt_complaint_status))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ComplaintStatus.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();

                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.bankdetails))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent intent = new Intent(HomeFragment.this.getActivity(), BankDetailsActivity.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();

                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.contactus))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ContactUs.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();

                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.genralinfo))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent intent = new Intent(HomeFragment.this.getActivity(), GeneralInformation.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();

                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.chckopr))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    Intent intent = new Intent(HomeFragment.this.getActivity(), CheckOperator.class);
                    HomeFragment.this.getActivity().startActivity(intent);
                    HomeFragment.this.getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    HomeFragment.this.getActivity().finish();


                } else if (str.equals(HomeFragment.this.getResources().getString(R.string.ctc_tequest))) {
                    HomeFragment.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    // Click-to-call is handled through BaseActivity with the current activity
                    // instead of opening a screen from here.
                    BaseActivity.checkClickToCallCounter(getActivity());
                } else {
                    // Any title not matched above is broadcast locally as "drawer_menu" with the
                    // title in "menu_name", so another receiver can handle entries that this
                    // fragment does not route itself.
                    Intent intent2 = new Intent("drawer_menu");
                    intent2.putExtra("menu_name", str);
                    LocalBroadcastManager.getInstance(HomeFragment.this.getActivity()).sendBroadcast(intent2);
                }
            }
        });
        // Tiles are added in a fixed order, each only when at least one of its codes is present,
        // so the grid contains only services the user has.
        serviceItems = new ArrayList<>();
        boolean hasService401 = containsService(AppPrefs.getServices(), "401");
        boolean hasService402 = containsService(AppPrefs.getServices(), "402");

        boolean hasService440 = containsService(AppPrefs.getServices(), "440");
        boolean hasService444 = containsService(AppPrefs.getServices(), "444");
        boolean hasService442 = containsService(AppPrefs.getServices(), "442");
        boolean hasService441 = containsService(AppPrefs.getServices(), "441");

        boolean hasService415 = containsService(AppPrefs.getServices(), "415");
        boolean hasService431 = containsService(AppPrefs.getServices(), "431");

        boolean hasService462 = containsService(AppPrefs.getServices(), "462");
        boolean hasService463 = containsService(AppPrefs.getServices(), "463");

        boolean hasService424 = containsService(AppPrefs.getServices(), "424");

        boolean hasService472 = containsService(AppPrefs.getServices(), "472");

        // For services {"401","424"} the grid gets two tiles, the mobiledth tile then the aeps
        // tile, in the first row.
        if (hasService401 || hasService402) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.mobiledth));
            selectedServiceItem.setIcon(R.drawable.prepaid);
            serviceItems.add(selectedServiceItem);
        }
        // The utility tile needs any one of four codes; a user holding all four still gets a
        // single tile.
        if (hasService440 || hasService444 || hasService442 || hasService441) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.home_utility));
            selectedServiceItem.setIcon(R.drawable.ic_report);
            serviceItems.add(selectedServiceItem);
        }
        if (hasService415 || hasService431) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.home_dmt));
            selectedServiceItem.setIcon(R.drawable.moneytransfer);
            serviceItems.add(selectedServiceItem);
        }
        // Three tiles share the moneytransfer icon and are told apart only by their titles.
        if (hasService462) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.quickpayout));
            selectedServiceItem.setIcon(R.drawable.moneytransfer);
            serviceItems.add(selectedServiceItem);
        }
        if (hasService463) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.easebuzz_dmr));
            selectedServiceItem.setIcon(R.drawable.moneytransfer);
            serviceItems.add(selectedServiceItem);
        }
        if (hasService424) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.aeps));
            selectedServiceItem.setIcon(R.drawable.aeps);
            serviceItems.add(selectedServiceItem);
        }
        if (hasService472) {
            selectedServiceItem = new MenuItem2();
            selectedServiceItem.setTitle(getResources().getString(R.string.ccbillpay3));
            selectedServiceItem.setIcon(R.drawable.card);
            serviceItems.add(selectedServiceItem);
        }
        // The adapter is given the finished list, so tiles must all be added before this point.
        ServiceAdapter mAdapter = new ServiceAdapter(getContext(), serviceItems, R.layout.gridview_row_home);
        // Three columns: seven tiles fill rows of 3, 3 and 1; an empty list leaves the grid blank.
        serviceGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        serviceGrid.setItemAnimator(new DefaultItemAnimator());
        serviceGrid.setAdapter(mAdapter);

        return view;
    }

    /**
     * Unregisters the same receiver object registered in onCreateView, so each created view is
     * paired with exactly one unregister.
     */
    @Override
    public void onDestroyView() {
        // Registered in onCreateView, so each view drops its own receiver when it goes.
        BasePage.unregisterLocalReceiver(getContext(), balanceReceiver);
        super.onDestroyView();
    }

    @SuppressLint("CommitTransaction")
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a true "isBal" extra are ignored, because the extra defaults to
            // false.
            boolean isBal = intent.getBooleanExtra("isBal", false);
            if (isBal) {
                // Skips the update when no view has been built yet and balanceText is still null.
                if (balanceText != null) {
                    String parts = AppPrefs.getBalance();
                    // Same two balance formats as elsewhere, but only balanceText is redrawn; the
                    // header and dialog balance views keep their earlier text.
                    if (parts.matches("(([0-9]+)(\\.\\d+)?)")) {
                        balanceText.setText("₹" + AppPrefs.getBalance());
                    } else if (parts.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
                        String[] balanceArray = parts.split("\\|");
                        String balance = balanceArray[0];
                        String dmrBalance = balanceArray[1];
                        balanceText.setText("₹" + balance + "\nDMR : " + "₹" + dmrBalance);
                    }
                }
            }
        }
    };
    /**
     * Supplies six banner slides, each an image loaded from a fixed path under
     * BaseActivity.baseUrl.
     */
    public class HomeSliderAdapter extends SliderAdapter {

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
            // Each position maps to one image path; any position outside 0 to 5 binds nothing.
            switch (position) {
                case 0:
                    // The two drawable arguments supply the placeholder and error images, so a
                    // slide that fails to load shows the not-available picture.
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/web/Images/Front/slider/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/Web/Images/Front/slider/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/Web/Images/Front/slider/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/Web/Images/Front/slider/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/Web/Images/Front/slider/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:
                    imageSlideViewHolder.bindImageSlide(BaseActivity.baseUrl + "/Web/Images/Front/slider/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of cases in onBindImageSlide, otherwise extra
            // positions would bind no image.
            return 6;
        }
    }
}
