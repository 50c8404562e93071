/*
 * Shows one term's summary ratings for a child. onCreate reads the TermVo argument, sets the
 * action bar title from its year and term, and builds a BabyAccessHandler whose callback gets the
 * fetched TermRecordVo. onCreateView inflates and binds the views, shows the host's loading bar
 * and starts the fetch. The callback then either fills the views through initData and setLevel or
 * shows a toast when no summary exists, and it always hides the loading bar while the activity is
 * attached. The host must be a BabyAccessActivity that is also an ActionBarActivity, because both
 * casts are unchecked.
 */
package com.ralvivio.activity.babyaccess;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.net.handler.BabyAccessHandler;
import com.ralvivio.vo.TermRecordVo;
import com.ralvivio.vo.TermVo;

/**
 * 成长记录具体内容界面
 */
public class TermRecordDetailFragment extends Fragment {

    /**
     * Inflated in onCreateView; initView looks up every view inside it, so it must be set first.
     */
    private View rootView;

    /**
     * Read from the arguments in onCreate. It gives the action bar title and is also the request
     * sent by the handler.
     */
    private TermVo termVo;

    private TermRecordVo termRecordVo;
    /**
     * Each rating TextView below is filled by setLevel with a label, a colour and an icon.
     */
    private TextView growth;
    private TextView motion;
    private TextView healthHabit;
    private TextView mood;
    private TextView cognitiveAbility;
    private TextView count;
    private TextView commonSense;
    private TextView practicalAbility;
    private TextView listening;
    private TextView speaking;
    private TextView emotion;
    private TextView selfAwareness;
    private TextView socialAwareness;
    private TextView expression;
    private TextView sensibility;
    /**
     * Shows the teacher's comment text as received.
     */
    private TextView TeacherComment;
    private TextView date;

    /**
     * Created in onCreate so that it already exists when onCreateView starts the fetch.
     */
    private BabyAccessHandler babyAccessHandler;

    /**
     * Made visible by initData only once a record with access has arrived.
     */
    private RelativeLayout rlTermRecord;

    /**
     * No arguments are set here. The caller must attach a Bundle holding a TermVo under
     * "key_term_vo" before the fragment is created, because onCreate reads it and dereferences the
     * result.
     */
    public static TermRecordDetailFragment newInstance() {
        return new TermRecordDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only works if the argument was stored as a TermVo. The title joins year, "年第",
        // term and "学期总结".
        termVo = (TermVo) getArguments().getSerializable("key_term_vo");
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
                termVo.getYear() + "年第" + termVo.getTerm() + "学期总结");
        // The handler has to be built before onCreateView, which calls it straight away.
        initBabyAccessHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_term_record_detail, container, false);
        // Views are bound before the request starts, so the callback always finds them set.
        initView();
        ((BabyAccessActivity) getActivity()).setLoadingBarVisible();
        // The result comes back through finishGerTermRecord in the handler built by
        // initBabyAccessHandler.
        babyAccessHandler.excuteGetTermRecord(termVo);
        return rootView;
    }

    public void initBabyAccessHandler() {
        // Anonymous subclass whose only override is the result callback, so all of the screen
        // update happens there.
        babyAccessHandler = new BabyAccessHandler(getActivity()) {
            @Override
            protected void finishGerTermRecord(TermRecordVo vo) {
                // Nothing is shown once the user has left the screen; getActivity() is null then.
                if (vo != null && TermRecordDetailFragment.this.getActivity() != null) {
                    // A record flagged without access leaves the layout as it is and only reports
                    // with a toast that no term summary has been made yet.
                    if (vo.getIsAccess()) {
                        TermRecordDetailFragment.this.initData(vo);
                    } else {
                        Toast.makeText(TermRecordDetailFragment.this.getActivity(), "还没进行学期总结", Toast.LENGTH_SHORT).show();
                    }
                }
                // Checked apart from vo, so a null result still hides the loading bar instead of
                // leaving it spinning.
                if (TermRecordDetailFragment.this.getActivity() != null) {
                    ((BabyAccessActivity) TermRecordDetailFragment.this.getActivity()).setLoadingBarGone();
                }
            }
        };
    }

    /**
     * Binds every field except rootView and termRecordVo; it must run after rootView is inflated.
     */
    private void initView() {
        rlTermRecord = (RelativeLayout) rootView.findViewById(R.id.rl_term_record);
        date = (TextView) rootView.findViewById(R.id.tv_date);
        growth = (TextView) rootView.findViewById(R.id.tv_growth);
        motion = (TextView) rootView.findViewById(R.id.tv_motion);
        healthHabit = (TextView) rootView.findViewById(R.id.tv_healthHabit);
        mood = (TextView) rootView.findViewById(R.id.tv_mood);
        cognitiveAbility = (TextView) rootView.findViewById(R.id.tv_cognitiveAbility);
        count = (TextView) rootView.findViewById(R.id.tv_count);
        commonSense = (TextView) rootView.findViewById(R.id.tv_commonSense);
        practicalAbility = (TextView) rootView.findViewById(R.id.tv_practicalAbility);
        listening = (TextView) rootView.findViewById(R.id.tv_listening);
        speaking = (TextView) rootView.findViewById(R.id.tv_speaking);
        emotion = (TextView) rootView.findViewById(R.id.tv_emotion);
        selfAwareness = (TextView) rootView.findViewById(R.id.tv_selfAwareness);
        socialAwareness = (TextView) rootView.findViewById(R.id.tv_socialAwareness);
        expression = (TextView) rootView.findViewById(R.id.tv_expression);
        sensibility = (TextView) rootView.findViewById(R.id.tv_sensibility);
        TeacherComment = (TextView) rootView.findViewById(R.id.tv_teacher_say);
    }

    private void initData(TermRecordVo termRecordVo) {
        // The container is revealed before filling, so a record that arrives is never hidden.
        rlTermRecord.setVisibility(View.VISIBLE);
        date.setText(termRecordVo.getDate());
        setLevel(termRecordVo.getGrowth(), growth);
        setLevel(termRecordVo.getMotion(), motion);
        setLevel(termRecordVo.getHealthHabit(), healthHabit);
        setLevel(termRecordVo.getMood(), mood);
        setLevel(termRecordVo.getCognitiveAbility(), cognitiveAbility);
        setLevel(termRecordVo.getCount(), count);
        setLevel(termRecordVo.getCommonSense(), commonSense);
        setLevel(termRecordVo.getPracticalAbility(), practicalAbility);
        setLevel(termRecordVo.getListening(), listening);
        setLevel(termRecordVo.getSpeaking(), speaking);
        setLevel(termRecordVo.getEmotion(), emotion);
        setLevel(termRecordVo.getSelfAwareness(), selfAwareness);
        setLevel(termRecordVo.getSocialAwareness(), socialAwareness);
        setLevel(termRecordVo.getExpression(), expression);
        setLevel(termRecordVo.getSensibility(), sensibility);
        TeacherComment.setText(termRecordVo.getTeacherComment());
    }

    /**
     * Maps a rating code to a label, a colour and a left icon. For example, "2" gives 一般 in green
     * with the general icon. Any other value leaves the text and colour unchanged and removes the
     * icon. state must not be null, because equalsIgnoreCase is called on it.
     */
    private void setLevel(String state, TextView textView) {
        Drawable drawable = null;
        // Needs an attached activity; the callback checks getActivity() before it reaches
        // initData.
        Resources resources = getActivity().getResources();
        if (state.equalsIgnoreCase("1")) {
            textView.setText("优秀");
            textView.setTextColor(resources.getColor(R.color.saddle_brown));
            drawable = resources.getDrawable(R.drawable.ic_expression_excellent);
        } else if (state.equalsIgnoreCase("2")) {
            textView.setText("一般");
            textView.setTextColor(resources.getColor(R.color.green));
            drawable = resources.getDrawable(R.drawable.ic_expression_general);
        } else if (state.equalsIgnoreCase("3")) {
            textView.setText("欠佳");
            textView.setTextColor(resources.getColor(R.color.orange));
            drawable = resources.getDrawable(R.drawable.ic_expression_bad);
        }
        // A rating other than 1, 2 or 3 gets no icon.
        if (drawable != null) {
            // setCompoundDrawables draws only inside bounds that have been set, so the icon is
            // sized to its minimum width and height here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        // Passing null for an unknown code also clears an icon left from an earlier call.
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    @Override
    public void onPause() {
        super.onPause();
        ((BabyAccessActivity) getActivity()).setLoadingBarGone();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }
}
