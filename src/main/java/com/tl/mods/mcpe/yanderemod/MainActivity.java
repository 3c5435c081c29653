/*
 * Runs a one-screen flow by showing and hiding layouts: a seven-page intro pager, a rate prompt, a
 * mod screen, grids of mods fetched from a web endpoint, and a timed progress screen that ends on
 * a success layout. Public View-taking handlers move between these layouts, and most moves also
 * call AdsUtilities.showInterstitial, which relies on the init done in onCreate. The flags rate,
 * rate_r and start_new carry state across a trip to the store app and are consumed in onResume.
 * The install path needs storage permissions; once they are granted, enablePermissions starts the
 * 180-second progress timer and a CopyTask together.
 */
package com.tl.mods.mcpe.yanderemod;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.page_indicator)
    CirclePageIndicator pageIndicator;
    @BindView(R.id.layout_pager)
    LinearLayout layoutPager;
    @BindView(R.id.button_install)
    Button buttonInstall;
    @BindView(R.id.layout_rate)
    LinearLayout layoutRate;
    @BindView(R.id.layout_chose)
    LinearLayout layoutChose;
    @BindView(R.id.layout_more)
    LinearLayout layoutMore;
    @BindView(R.id.layout_mod)
    LinearLayout layoutMod;
    @BindView(R.id.layout_success)
    LinearLayout layoutSuccess;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.button_install_current)
    Button buttonInstallCurrent;
    @BindView(R.id.button_skip)
    Button buttonSkip;
    @BindView(R.id.recycler_chose)
    RecyclerView recyclerViewChose;
    @BindView(R.id.recycler_more)
    RecyclerView recyclerViewMore;
    @BindView(R.id.item_progress)
    ProgressBar progressBar;
    @BindView(R.id.text_progress)
    TextView textProgress;

    private ModsAdapter adapterChose;
    private ModsAdapter adapterMore;
    private PageAdapter pageAdapter;

    private List<String> permissionList;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_KAY = 155;

    private boolean permissionWrite;

    private SharedPreferences preferences;

    /**
     * Set when this app's own store page is opened. The next onResume turns it into rate_r, which
     * that same onResume consumes to leave the rate layout.
     */
    private boolean rate;
    private boolean rate_r;

    /**
     * Set when a mod tile opens the store; the next onResume clears it and tries an ad.
     */
    private boolean start_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before AdsUtilities.init creates its StartAppAd below.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before any showInterstitial call, including the ones made from the pager
        // listener set below.
        AdsUtilities.getInstance(this).init();

        // Binding must follow setContentView, or the view lookups find nothing and throw.
        ButterKnife.bind(this);
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 6 is the last of the seven pages (0 to 6). Only there does Install
                // replace Skip and the indicator hide.
                if (position == 6) {
                    buttonInstall.setVisibility(View.VISIBLE);
                    buttonSkip.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    buttonSkip.setVisibility(View.VISIBLE);
                    buttonInstall.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                // Every page change tries an ad; it shows only if one has loaded.
                AdsUtilities.getInstance(MainActivity.this).showInterstitial();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        recyclerViewChose.setLayoutManager(new GridLayoutManager(this, 2));
        adapterChose = new ModsAdapter(this, new ModsAdapter.ModClickListener() {
            @Override
            public void modClick(Mod mod) {
                start_new = true;
                startNewActivity(mod.getAppId());
            }
        });
        recyclerViewChose.setAdapter(adapterChose);

        recyclerViewMore.setLayoutManager(new GridLayoutManager(this, 2));
        adapterMore = new ModsAdapter(this, new ModsAdapter.ModClickListener() {
            @Override
            public void modClick(Mod mod) {
                start_new = true;
                startNewActivity(mod.getAppId());
            }
        });
        recyclerViewMore.setAdapter(adapterMore);



        // The path ends with the last package segment plus "more": for this package that gives
        // "yanderemodmore". Each adapter gets its own list parsed from the same response. Only
        // success is handled, so on failure both grids keep whatever they held.
        WebClient.get("http://rotator.example/rotator/" + getLastName("more"), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                adapterMore.setList(getModList(response));
                adapterChose.setList(getModList(response));
            }
        });

        // The key defaults to true and is then written back as true, so this branch runs on every
        // onCreate. The same request code 234 and flags reuse one PendingIntent, so each call
        // replaces the earlier alarm with one six hours from now.
        if (preferences.getBoolean("install", true)) {
            Intent myIntent = new Intent(this, MyReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234, myIntent, 0);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(6), pendingIntent);

            preferences.edit().putBoolean("install", true).apply();
        }

    }

    /**
     * The TypeToken keeps the element type Mod, which a plain List class would lose. The array is
     * turned into text and parsed again by Gson.
     */
    private List<Mod> getModList(JSONArray response) {
        Type t = new TypeToken<List<Mod>>() {
        }.getType();
        return new Gson().fromJson(response.toString(), t);
    }

    /**
     * Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole package
     * name is used.
     */
    private String getLastName(String s) {
        String packageName = getPackageName();
        return packageName.substring(packageName.lastIndexOf(".") + 1) + s;
    }

    /**
     * The fragment receives a string resource id under "text" and a "left" flag; the pager passes
     * true only for its first page.
     */
    private Fragment getFragment(int id_string,boolean left) {
        PageFragment pageFragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("text", id_string);
        bundle.putBoolean("left",left);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    public void button_install(View view) {
        layoutPager.setVisibility(View.GONE);
        layoutRate.setVisibility(View.VISIBLE);
    }

    public void button_skip(View view) {
        // Selecting page 6 fires onPageSelected, which swaps in the Install button.
        viewPager.setCurrentItem(6);
    }

    public void button_install_current(View view) {
        layoutMod.setVisibility(View.GONE);
        layoutChose.setVisibility(View.VISIBLE);
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void later(View view) {
        // The ad attempt runs whether or not permissions were already granted.
        enablePermissions();
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_next_current(View view) {
        layoutMod.setVisibility(View.GONE);
        layoutMore.setVisibility(View.VISIBLE);
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_later(View view) {
        layoutMod.setVisibility(View.VISIBLE);
        layoutRate.setVisibility(View.GONE);
        AdsUtilities.getInstance(this).showInterstitial();
    }

    public void button_rate(View view) {
        rate = true;
        // Opens this app's own store page. The rate flag makes the return trip through onResume
        // show an ad and move on to the mod layout.
        startNewActivity(getPackageName());
    }


    @Override
    public void onBackPressed() {
        // The SDK handles the back press before the activity does its default handling.
        AdsUtilities.getInstance(this).onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: this block sets rate_r, and the next block consumes it in the same call.
        // One return from the store therefore both tries an ad and switches from the rate layout
        // to the mod layout.
        if (rate) {
            rate = false;
            rate_r = true;
            AdsUtilities.getInstance(this).showInterstitial();
        }

        if (rate_r) {
            rate_r = false;
            layoutMod.setVisibility(View.VISIBLE);
            layoutRate.setVisibility(View.GONE);
        }

        if (start_new){
            start_new = false;
            AdsUtilities.getInstance(this).showInterstitial();
        }

    }

    public void startNewActivity(String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the store entry through a market: URI, in a new task.
        intent.setData(Uri.parse("market://details?id=" + appId));
        startActivity(intent);
    }


    Handler timerHandler;

    Runnable timerRunnable;
    int inter_count = 0;
    int count = 0;

    {
        // Created during construction on the main thread, so timerRunnable runs on the main thread
        // and may touch views.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                count++;
                inter_count++;

                // Integer percent of 180 ticks: count 45 gives 45*100/180 = 25, and count 180
                // gives 100.
                int perc = count * 100 / 180;

                textProgress.setText(perc + "%");
                // The bar receives the raw tick count, not the percent.
                progressBar.setProgress(count);

                // Every tenth tick (about ten seconds) tries an ad, which makes 18 tries over a
                // full run.
                if (inter_count == 10) {
                    inter_count = 0;
                    AdsUtilities.getInstance(MainActivity.this).showInterstitial();
                }

                // 180 ticks at 1000 ms is about three minutes. The last tick switches to the
                // success layout and does not re-post itself.
                if (count == 180){
                    timerHandler.removeCallbacks(this);
                    layoutProgress.setVisibility(View.GONE);
                    layoutSuccess.setVisibility(View.VISIBLE);
                    AdsUtilities.getInstance(MainActivity.this).showInterstitial();

                } else {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * Builds the list of missing read and write storage permissions. If any are missing, it
     * requests them and returns false. Otherwise it starts the install: it shows the progress
     * layout, starts the timer, copies the asset matching "3_Pony MOD" and tries an ad, then
     * returns true.
     */
    private boolean enablePermissions() {

        permissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionWrite = false;
        } else
            permissionWrite = true;

        String[] s = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) s[i] = permissionList.get(i);


        if (s.length > 0) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again if
            // both permissions are granted.
            ActivityCompat.requestPermissions(this, s, PERMISSION_KAY);
            return false;
        } else {
            layoutChose.setVisibility(View.GONE);
            layoutMod.setVisibility(View.VISIBLE);
            buttonInstallCurrent.setVisibility(View.GONE);
            layoutProgress.setVisibility(View.VISIBLE);

            // The first tick runs on the next loop pass, and each later tick is one second after
            // the previous one.
            timerHandler.post(timerRunnable);


            new CopyTask(this).execute("3_Pony MOD");

            AdsUtilities.getInstance(this).showInterstitial();

            return true;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Current permission state is checked instead of grantResults. If either permission is
        // still missing, nothing happens until the user taps again.
        if (requestCode == PERMISSION_KAY) {
            boolean readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (writePermission && readPermission) {
                enablePermissions();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable cannot touch views after the activity is
        // destroyed.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    /**
     * Pages are built once in the inner instance initializer through the outer getFragment, seven
     * in all. getItem returns those same instances rather than new ones.
     */
    public class PageAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments = new ArrayList<>();
        {
            fragments.add(getFragment(R.string.text_1,true));
            fragments.add(getFragment(R.string.text_2,false));
            fragments.add(getFragment(R.string.text_3,false));
            fragments.add(getFragment(R.string.text_4,false));
            fragments.add(getFragment(R.string.text_5,false));
            fragments.add(getFragment(R.string.text_6,false));
            fragments.add(getFragment(R.string.text_7,false));
        }

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
