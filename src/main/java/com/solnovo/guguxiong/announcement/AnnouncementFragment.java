/*
 * Hosts the announcement screen, which has a title bar with its back icon hidden, a two-button
 * RadioGroup, and a frame that shows either the rotary list or the lineup list. Both child
 * fragments are created once when the view is first built. Each checked change replaces the
 * frame's content with the matching fragment and recolors the two underline images, giving the
 * chosen tab the top color and the other the line color. The root view is kept in a field and
 * returned again on later onCreateView calls, so this setup runs once per fragment instance.
 */
package com.solnovo.guguxiong.announcement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;

@SuppressLint("InflateParams")
public class AnnouncementFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private ImageView lineImageView1, lineImageView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // While the cached view is non-null, inflation and findViewsInit are skipped, so the child
        // fragments are not created again.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_announcement, null);
            findViewsInit(view);
        }
        return view;
    }

    private RotaryFragment rotaryFragment;
    private LineupFragment lineupFragment;

    private void findViewsInit(View view) {
        setTitles(view, "公告");
        // INVISIBLE hides the back icon but keeps its layout space, unlike GONE.
        view.findViewById(R.id.iv_view_title_back).setVisibility(View.INVISIBLE);
        rotaryFragment = new RotaryFragment();
        lineupFragment = new LineupFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flayout_announcement_content, rotaryFragment)
                .commit();

        lineImageView1 = (ImageView) view
                .findViewById(R.id.rg_announcement_line1);
        lineImageView2 = (ImageView) view
                .findViewById(R.id.rg_announcement_line2);

        RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.rg_announcement);
        radioGroup.setOnCheckedChangeListener(this);

        // Calls the listener directly to apply the first tab's line colors and content;
        // onCheckedChanged never reads its group argument, so null is passed.
        onCheckedChanged(null, R.id.rb_announcement_1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons leave the lines and the content unchanged.
        switch (checkedId) {
            case R.id.rb_announcement_1:
                lineImageView1.setBackgroundColor(getResources().getColor(R.color.top));
                lineImageView2.setBackgroundColor(getResources().getColor(R.color.line));
                // replace removes whatever fragment is in the frame before adding this one, so the
                // frame holds one list at a time; the same two instances are reused on every
                // switch.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flayout_announcement_content, rotaryFragment)
                        .commit();
                break;
            case R.id.rb_announcement_2:
                lineImageView2.setBackgroundColor(getResources().getColor(R.color.top));
                lineImageView1.setBackgroundColor(getResources().getColor(R.color.line));
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flayout_announcement_content, lineupFragment)
                        .commit();
                break;
            default:
                break;
        }
    }
}
