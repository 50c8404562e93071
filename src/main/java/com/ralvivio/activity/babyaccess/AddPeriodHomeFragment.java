/*
 * Builds a periodic home assessment. On view creation it asks a BabyAccessHandler for the period
 * setting, shows a summary, and derives a default begin and end Calendar from the last assessed
 * range and the cycle. Nine radio groups write level strings into one shared PeriodHomeRecordVo,
 * and two date labels open pickers that change those Calendars in place. Publishing validates the
 * comment and dates and asks for confirmation, then fills the record and submits it through the
 * same handler, whose success callback leaves the screen.
 */
package com.ralvivio.activity.babyaccess;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivio.activity.R;
import com.ralvivio.net.handler.BabyAccessHandler;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSettingVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddPeriodHomeFragment extends Fragment {

	private RadioGroup rgGoodManners;
	private RadioGroup rgNoPiddle;
	private RadioGroup rgCanPack;
	
	private RadioGroup rgLoveClean;
	private RadioGroup rgReason;
	private RadioGroup rgRespectElders;
	
	private RadioGroup rgSleepInHome;
	private RadioGroup rgCanExpress;
	private RadioGroup rgLoveObserve;
	
	private EditText etParentComment;
	
	private TextView tvPeriodSetting;
	private TextView tvCurDateBegin;
	private TextView tvCurDateEnd;

	private RelativeLayout rlContainer;
	
	/**
	 * Filled step by step by the radio listeners and completed only in the confirmation callback;
	 * an answer the user never picks is never written.
	 */
	private PeriodHomeRecordVo recordVo = new PeriodHomeRecordVo();
	private BabyAccessHandler babyAccessHandler;
	
	private View rootView;
	/**
	 * Both stay null until setNowAccessPeriod succeeds; the label clicks and publish test for null
	 * to report a failed period fetch.
	 */
	private Calendar beginDate;
	private Calendar endDate;
	
	public static AddPeriodHomeFragment newInstance() {
		AddPeriodHomeFragment fragment = new AddPeriodHomeFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("评估在家情况");
		
		initBabyAccessHandler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_period_home, container, false);
		
		initView();
		
		((BabyAccessActivity) getActivity()).setLoadingBarVisible();
		// The loading bar shown above is hidden again in finishGetPeriodSetting or in onPause.
		babyAccessHandler.excuteGetPeriodSetting();

		return rootView;
	}
	
	public void initBabyAccessHandler() {
		babyAccessHandler = new BabyAccessHandler(getActivity()) {
			@Override
			protected void finishGetPeriodSetting(PeriodSettingVo vo) {
				// A null setting skips the summary and leaves beginDate and endDate null, so the
				// pickers and publish later report the fetch failure.
				if(vo != null){
					rlContainer.setVisibility(View.VISIBLE);
					
					String content = "建议周期：" + vo.getCycle() + "一次\r\n最后一次评估：";
					// An empty from-date means there was no earlier assessment, so the summary
					// shows the "none" text instead of a range.
					if(vo.getFromDate().length() == 0) {
						content += "无";
					} else {
						content += (vo.getFromDate() + " 至 " + vo.getToDate());
					}
					
					tvPeriodSetting.setText(content);
					setNowAccessPeriod(vo);
				}
				
				// The callback can arrive after the fragment has detached, so the activity is
				// checked before the bar is hidden.
				if(AddPeriodHomeFragment.this.getActivity() != null){
					((BabyAccessActivity)AddPeriodHomeFragment.this.getActivity()).setLoadingBarGone();
				}
			}

			@Override
			protected void finishAddPeriodHome(boolean isSuccess) {
				super.finishAddPeriodHome(isSuccess);
				
				if(isSuccess){
					((BabyAccessActivity)AddPeriodHomeFragment.this.getActivity()).onBackPressed();
				}
			}
		};
		
	}

	private void initView() {
		rlContainer = (RelativeLayout)rootView.findViewById(R.id.rl_container);
		tvPeriodSetting = (TextView) rootView.findViewById(R.id.tv_period_setting);

		rgGoodManners = (RadioGroup) rootView.findViewById(R.id.rg_goodManners);
		rgGoodManners.setOnCheckedChangeListener(new GoodMannersListener());
		rgNoPiddle = (RadioGroup) rootView.findViewById(R.id.rg_noPiddle);
		rgNoPiddle.setOnCheckedChangeListener(new NoPiddleListener());
		rgCanPack = (RadioGroup) rootView.findViewById(R.id.rg_canPack);
		rgCanPack.setOnCheckedChangeListener(new CanPackListener());
		
		rgLoveClean = (RadioGroup) rootView.findViewById(R.id.rg_loveClean);
		rgLoveClean.setOnCheckedChangeListener(new LoveCleanListener());
		rgReason = (RadioGroup) rootView.findViewById(R.id.rg_reason);
		rgReason.setOnCheckedChangeListener(new ReasonListener());
		rgRespectElders = (RadioGroup) rootView.findViewById(R.id.rg_respectElders);
		rgRespectElders.setOnCheckedChangeListener(new RespectEldersListener());
		
		rgSleepInHome = (RadioGroup) rootView.findViewById(R.id.rg_sleepInHome);
		rgSleepInHome.setOnCheckedChangeListener(new SleepInHomeListener());
		rgCanExpress = (RadioGroup) rootView.findViewById(R.id.rg_canExpress);
		rgCanExpress.setOnCheckedChangeListener(new CanExpressListener());
		rgLoveObserve = (RadioGroup) rootView.findViewById(R.id.rg_loveObserve);
		rgLoveObserve.setOnCheckedChangeListener(new LoveObserveListener());

		etParentComment = (EditText) rootView.findViewById(R.id.et_parent_say);

		tvCurDateBegin = (TextView) rootView.findViewById(R.id.tv_current_date_select_begin);
		tvCurDateEnd = (TextView) rootView.findViewById(R.id.tv_current_date_select_end);
		// The tag records whether the user has picked a date in the dialog; publish requires both
		// tags to be true, so the computed defaults are never submitted untouched.
		tvCurDateBegin.setTag(false);
		tvCurDateEnd.setTag(false);
		tvCurDateBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(beginDate == null){
					Toast.makeText(getActivity(), "获取周期时间失败", Toast.LENGTH_LONG).show();
				} else {
					onCreateDialog(tvCurDateBegin).show();
				}
			}
		});
		tvCurDateEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(endDate == null){
					Toast.makeText(getActivity(), "获取周期时间失败", Toast.LENGTH_LONG).show();
				} else {
					onCreateDialog(tvCurDateEnd).show();
				}
			}
		});
		
	}

	/**
	 * Seeds the picker from the Calendar that belongs to the clicked label; a view with neither id
	 * starts from today.
	 */
	protected Dialog onCreateDialog(final TextView btn) {
		Calendar c = Calendar.getInstance();
		
		if(btn.getId() == R.id.tv_current_date_select_begin){
			c = beginDate;
		} else if(btn.getId() == R.id.tv_current_date_select_end){
			c = endDate;
		}
		
		Dialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if(btn.getId() == R.id.tv_current_date_select_begin){
					// set changes only the year, month and day of the shared Calendar, so its time
					// of day is kept for the publish comparison.
					beginDate.set(year, monthOfYear, dayOfMonth);
				} else if(btn.getId() == R.id.tv_current_date_select_end){
					endDate.set(year, monthOfYear, dayOfMonth);
				}
				
				btn.setTag(true);
				// DatePicker months are zero-based, so monthOfYear 0 is shown as 1; publish later
				// sends this display text as the date.
				btn.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		return dialog;
	}

	/**
	 * Each of the nine listeners maps the checked button through getStateLevel and stores the
	 * result in its own field of recordVo.
	 */
	private class GoodMannersListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setGoodManners(getStateLevel(checkedId));
		}
	}

	private class NoPiddleListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setNoPiddle(getStateLevel(checkedId));
		}
	}

	private class CanPackListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setCanPack(getStateLevel(checkedId));
		}
	}

	private class LoveCleanListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setLoveClean(getStateLevel(checkedId));
		}
	}

	private class ReasonListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setReason(getStateLevel(checkedId));
		}
	}

	private class RespectEldersListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setRespectElders(getStateLevel(checkedId));
		}
	}

	private class SleepInHomeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setSleepInHome(getStateLevel(checkedId));
		}
	}

	private class CanExpressListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setCanExpress(getStateLevel(checkedId));
		}
	}

	private class LoveObserveListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			recordVo.setLoveObserve(getStateLevel(checkedId));
		}
	}

	/**
	 * Maps a button's label to a level: the first label gives "1", the second "2", and any other
	 * text "3"; checkedId must be a RadioButton inside rootView.
	 */
	private String getStateLevel(int checkedId) {
		RadioButton rd = (RadioButton) rootView.findViewById(checkedId);
		String str = rd.getText().toString();

		String result;
		if (str.equals("优秀")) {
			result = "1";
		} else if (str.equals("一般")) {
			result = "2";
			
		} else {
			result = "3";
		}

		return result;
	}
	
	/**
	 * The base date is yesterday when there is no last end date, otherwise the parsed yyyy-MM-dd
	 * date; the new window starts the day after it.
	 */
	private void setNowAccessPeriod(PeriodSettingVo settingVo){
		String recentEndDateStr = settingVo.getToDate();
		try {
			Date recentEndDate;
			if(recentEndDateStr == null || recentEndDateStr.length() == 0){
				recentEndDate = new Date();
				// Date rolls a day of 0 back to the last day of the previous month; this base
				// keeps the current time of day, while a parsed date falls at midnight.
				recentEndDate.setDate(recentEndDate.getDate() - 1);
			} else {
				recentEndDate = new SimpleDateFormat("yyyy-MM-dd").parse(recentEndDateStr);
			}
			
			beginDate = Calendar.getInstance();
			beginDate.setTime(recentEndDate);
			beginDate.add(Calendar.DAY_OF_MONTH, 1);
			
			Date nowBeginDate = beginDate.getTime();
			int period = getPeriodDate(settingVo);
			
			//当前日期下本次评估结束时间应有的设定
			endDate = Calendar.getInstance();
			endDate.setTime(nowBeginDate);
			// A monthly cycle ends one calendar month later (begin on the 11th, end on the 11th of
			// the next month); other cycles span period days inclusive, so a weekly begin on the
			// 11th ends on the 17th.
			if(period == 30){
				endDate.add(Calendar.MONTH, 1);
			} else {
				endDate.add(Calendar.DAY_OF_MONTH, period - 1);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the cycle label into days: one month 30, two weeks 14, one week 7, one day 1; any
	 * other label defaults to 30.
	 */
	private int getPeriodDate(PeriodSettingVo settingVo){
		int period = 30;
		
		String cycle = settingVo.getCycle();
		if(cycle.equalsIgnoreCase("一个月")){
			period = 30;
		} else if(cycle.equalsIgnoreCase("两周")){
			period = 14;
		} else if(cycle.equalsIgnoreCase("一周")){
			period = 7;
		} else if(cycle.equalsIgnoreCase("一天")){
			period = 1;
		}

		return period;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_publish:
			
			// Checks run in order: a non-empty comment, fetched dates, begin strictly before end,
			// then both labels picked by the user.
			if(etParentComment.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(getActivity(), "家长寄语不能为空", Toast.LENGTH_SHORT).show();
				
			} else if(beginDate == null || endDate == null){
				Toast.makeText(getActivity(), "获取周期时间失败", Toast.LENGTH_SHORT).show();
				
			} else {
				
				// Compares full instants, including time of day; equal values are rejected, which
				// includes a one-day cycle left at its default.
				if(beginDate.getTimeInMillis() >= endDate.getTimeInMillis()){
					Toast.makeText(getActivity(), "评估开始时间需小于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
					
				} else {
					// The label text is captured here and later sent unchanged, in the picker's
					// display format.
					final String nowBeginDateStr = (String) tvCurDateBegin.getText();
					final String nowEndDateStr = (String) tvCurDateEnd.getText();
					
					if(!((boolean)tvCurDateBegin.getTag())){
						Toast.makeText(getActivity(), "请先设置评估开始时间", Toast.LENGTH_SHORT).show();
					} else if(!((boolean)tvCurDateEnd.getTag())){
						Toast.makeText(getActivity(), "请先设置评估结束时间", Toast.LENGTH_SHORT).show();
						
					} else {
						new AlertDialog.Builder(getActivity())
								.setIcon(R.drawable.ic_top_logo)
								.setTitle("温馨提示")
								.setMessage("发表后将不能修改，确定发表吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										recordVo.setBeginDate(nowBeginDateStr);
										recordVo.setEndDate(nowEndDateStr);
										recordVo.setParentComment(etParentComment.getText().toString());
										
										// The record is submitted only after confirmation;
										// finishAddPeriodHome then leaves the screen on success.
										babyAccessHandler.excuteAddPeriodHome(recordVo);
									}
								}).setNegativeButton("取消", null).create().show();
					}
				}
			}
			
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		((BabyAccessActivity)getActivity()).setLoadingBarGone();
	}

}
