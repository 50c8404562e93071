/*
 * Fetches a child's term and period evaluation data, and submits a home evaluation, by POSTing the
 * caller's parameters to a fixed server URL through KrbbHttpClient.doPost and reading the XML
 * reply with an Android pull parser. Each method first reads the property attribute of a root
 * element; in the getters, SUCCESS sends child tags into value objects, while SYSTEM_ERROR sends
 * the ErrDescribe text into a local string. Once the stream is closed, any captured error text is
 * passed to DaoImpUtil.checkErrDescribe before the result is returned. The class keeps no fields,
 * so every call is independent, and a null stream from the client yields null or false without
 * parsing.
 */
package com.ralvivio.net.dao.imp;

import android.content.Context;
import android.util.Xml;

import com.ralvivio.net.dao.BabyAccessNetDao;
import com.ralvivio.net.httpclient.KrbbHttpClient;
import com.ralvivio.vo.PeriodHomeRecordVo;
import com.ralvivio.vo.PeriodSchoolRecordVo;
import com.ralvivio.vo.PeriodSettingVo;
import com.ralvivio.vo.TermRecordVo;
import com.ralvivio.vo.TermVo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 宝宝评价数据网络访问的实现类
 * 
 */
public class BabyAccessNetDaoImp implements BabyAccessNetDao {

	/**
	 * Builds the list of terms that have evaluations; null stands for both no stream and a reply
	 * with zero AppraiseTerm records.
	 */
	@Override
	public List<TermVo> getTermList(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		// The parameters are sent as the POST body, and the returned stream holds the XML reply.
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraisetermlist.ashx",
						nameValuePairs);
		// A null stream skips parsing entirely and falls through to the final return null.
		if (null != inputStream) {
			String property = null;
			TermVo termVo = null;
			List<TermVo> termVoList = null;
			String errDescribe = null;

			// A parser is created per call, so concurrent calls never share parser state.
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			// Right after setInput the event is START_DOCUMENT, so the first pass through the
			// switch creates the list before any tag is seen.
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but the name is only dereferenced in the
				// START_TAG and END_TAG cases, where it is set.
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists from the first event, so the later size check never sees a
					// null list once parsing starts.
					termVoList = new ArrayList<TermVo>();
					break;
				case XmlPullParser.START_TAG:
					// The root tag decides how every later tag is read; until it has set property,
					// child tags are ignored.
					if (tagNmae
							.equalsIgnoreCase("AppraiseTerms")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						// Matching is case-insensitive, so a root of property="success" also takes
						// this branch.
						if (property.equalsIgnoreCase("SUCCESS")) {
							if (tagNmae
									.equalsIgnoreCase("AppraiseTerm")) {
								// 本条记录的开始
								termVo = new TermVo();
							} else if (tagNmae.equalsIgnoreCase("Year")) {
								// nextText consumes the element's text and stops on its END_TAG,
								// and the loop's next() then steps past it, so the switch never
								// sees field end tags. Year and Term assume an AppraiseTerm start
								// has already created termVo.
								termVo.setYear(pullParser.nextText());
							} else if (tagNmae.equalsIgnoreCase("Term")) {
								termVo.setTerm(pullParser.nextText());
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				// Only the record-level end tag reaches here, because field end tags are consumed
				// by nextText. For AppraiseTerm holding Year "A" and Term "1", one TermVo with
				// those values is appended.
				case XmlPullParser.END_TAG:
					if (tagNmae.equalsIgnoreCase("AppraiseTerm")) {
						// 本条记录结束并添加
						termVoList.add(termVo);
						termVo = null;
					}
					break;
				}
				// next() is called on every pass, including after nextText, so each event is
				// visited exactly once.
				event = pullParser.next();
			}
			// The stream is closed only on normal completion; a parse exception propagates out of
			// the method before this line.
			inputStream.close();

			// Error text is acted on only after parsing finishes, so the whole reply has already
			// been read.
			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// An empty list is turned into null, so callers test for null rather than for
			// emptiness.
			return termVoList.size() == 0 ? null : termVoList;
		}
		// Reached only when the client returned no stream.
		return null;
	}

	/**
	 * Reads a single term evaluation. isAccess separates a SUCCESS reply that has a record from
	 * one that has none; null means no stream, an error, or a root that never reported SUCCESS.
	 */
	@Override
	public TermRecordVo getTermRecord(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraiselist.ashx",
						nameValuePairs);
		if (null != inputStream) {
			String property = null;
			TermRecordVo termRecordVo = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			// This loop has no START_DOCUMENT case; the record object exists only once a
			// TermRecord tag is seen.
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if (tagNmae
							.equalsIgnoreCase("HistoryInKindergarten")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						if (property.equalsIgnoreCase("SUCCESS")) {
							// Each TermRecord start creates a new object, so when several are
							// present the last one is returned.
							if (tagNmae.equalsIgnoreCase("TermRecord")) {
								// 本条记录的开始
								termRecordVo = new TermRecordVo();
								// 标识当前有评价记录
								termRecordVo.setIsAccess(true);
							} else if (null != termRecordVo) {
								// Field tags seen before any TermRecord start are skipped because
								// of the null check above.
								if (tagNmae
										.equalsIgnoreCase("tsid")) {
									termRecordVo.setTsid(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("date")) {
									termRecordVo.setDate(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("growth")) {
									termRecordVo.setGrowth(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("motion")) {
									termRecordVo
											.setMotion(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("healthHabit")) {
									termRecordVo
											.setHealthHabit(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("mood")) {
									termRecordVo.setMood(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("cognitiveAbility")) {
									termRecordVo
											.setCognitiveAbility(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("count")) {
									termRecordVo
											.setCount(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("commonSense")) {
									termRecordVo
											.setCommonSense(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("practicalAbility")) {
									termRecordVo
											.setPracticalAbility(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("listening")) {
									termRecordVo
											.setListening(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("speaking")) {
									termRecordVo
											.setSpeaking(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("emotion")) {
									termRecordVo
											.setEmotion(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("selfAwareness")) {
									termRecordVo
											.setSelfAwareness(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("socialAwareness")) {
									termRecordVo
											.setSocialAwareness(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("expression")) {
									termRecordVo
											.setExpression(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("sensibility")) {
									termRecordVo
											.setSensibility(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("TeacherComment")) {
									termRecordVo
											.setTeacherComment(pullParser
													.nextText());
								}
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				}
				event = pullParser.next();
			}
			// As in the other methods, the stream is closed only when parsing completes without an
			// exception.
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// 标记没有评价记录
			if (null != property && property.equalsIgnoreCase("SUCCESS")
					&& null == termRecordVo) {
				// A SUCCESS reply with no TermRecord still returns an object, flagged false, so
				// the caller can show an empty state rather than treat it as a failure.
				termRecordVo = new TermRecordVo();
				termRecordVo.setIsAccess(false);
			}
			// Under SYSTEM_ERROR, termRecordVo stays null unless a TermRecord tag appeared.
			return termRecordVo;
		}
		return null;
	}

	/**
	 * Posts to the same URL as getTermRecord but expects PeriodRecord children, so the parameters
	 * decide which shape the server returns.
	 */
	@Override
	public List<PeriodSchoolRecordVo> getPeriodSchoolList(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraiselist.ashx",
						nameValuePairs);
		if (null != inputStream) {
			String property = null;
			PeriodSchoolRecordVo periodSchoolRecordVo = null;
			List<PeriodSchoolRecordVo> periodSchoolRecordList = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					periodSchoolRecordList = new ArrayList<PeriodSchoolRecordVo>();
					break;
				case XmlPullParser.START_TAG:
					if (tagNmae
							.equalsIgnoreCase("HistoryInKindergarten")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						if (property.equalsIgnoreCase("SUCCESS")) {
							// A PeriodRecord start begins a fresh record; fields outside a record
							// are dropped by the null check that follows.
							if (tagNmae
									.equalsIgnoreCase("PeriodRecord")) {
								// 本条记录的开始
								periodSchoolRecordVo = new PeriodSchoolRecordVo();
							} else if (null != periodSchoolRecordVo) {
								// The tag-to-setter mapping matches getPeriodSchool below, so a
								// field added to one usually needs adding to the other.
								if (tagNmae
										.equalsIgnoreCase("tsid")) {
									periodSchoolRecordVo.setTsid(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("beginDate")) {
									periodSchoolRecordVo.setBeginDate(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("endDate")) {
									periodSchoolRecordVo.setEndDate(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("mood")) {
									periodSchoolRecordVo
											.setMood(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("manners")) {
									periodSchoolRecordVo
											.setManners(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("exercise")) {
									periodSchoolRecordVo
											.setExercise(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("groupActivity")) {
									periodSchoolRecordVo
											.setGroupActivity(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("gameActivity")) {
									periodSchoolRecordVo
											.setGameActivity(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("meal")) {
									periodSchoolRecordVo.setMeal(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("readBook")) {
									periodSchoolRecordVo
											.setReadBook(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("personalHygiene")) {
									periodSchoolRecordVo
											.setPersonalHygiene(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("sleep")) {
									periodSchoolRecordVo.setSleep(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("TeacherComment")) {
									periodSchoolRecordVo
											.setTeacherComment(pullParser
													.nextText());
								}
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				// The finished record is appended and the reference cleared, so any stray field
				// tags after it are ignored until the next PeriodRecord.
				case XmlPullParser.END_TAG:
					if (tagNmae
							.equalsIgnoreCase("PeriodRecord")) {
						// 本条记录结束并添加
						periodSchoolRecordList.add(periodSchoolRecordVo);
						periodSchoolRecordVo = null;
					}
					break;
				}
				event = pullParser.next();
			}
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// Zero parsed records become null, the same convention as getTermList.
			return periodSchoolRecordList.size() == 0 ? null : periodSchoolRecordList;
		}
		return null;
	}

	/**
	 * Reads home-side period evaluations under a HistoryInHome root, one PeriodHomeRecordVo for
	 * each PeriodRecord element.
	 */
	@Override
	public List<PeriodHomeRecordVo> getPeriodHomeList(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraisehomelist.ashx",
						nameValuePairs);
		if (null != inputStream) {
			String property = null;
			List<PeriodHomeRecordVo> periodHomeRecordVoList = null;
			PeriodHomeRecordVo periodHomeRecordVo = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					periodHomeRecordVoList = new ArrayList<PeriodHomeRecordVo>();
					break;
				case XmlPullParser.START_TAG:
					// The root name differs from the school list, so a reply with the wrong root
					// leaves property null and yields null.
					if (tagNmae.equalsIgnoreCase("HistoryInHome")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						if (property.equalsIgnoreCase("SUCCESS")) {
							if (tagNmae
									.equalsIgnoreCase("PeriodRecord")) {
								// 本条记录的开始
								periodHomeRecordVo = new PeriodHomeRecordVo();
							} else if (tagNmae.equalsIgnoreCase("beginDate")) {
								// Unlike the school list, there is no null check on the current
								// record, so field tags assume an open PeriodRecord.
								periodHomeRecordVo.setBeginDate(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("endDate")) {
								periodHomeRecordVo.setEndDate(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("goodManners")) {
								periodHomeRecordVo.setGoodManners(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("noPiddle")) {
								periodHomeRecordVo.setNoPiddle(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("canPack")) {
								periodHomeRecordVo.setCanPack(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("loveClean")) {
								periodHomeRecordVo.setLoveClean(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("reason")) {
								periodHomeRecordVo.setReason(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("respectElders")) {
								periodHomeRecordVo.setRespectElders(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("sleepInHome")) {
								periodHomeRecordVo.setSleepInHome(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("canExpress")) {
								periodHomeRecordVo.setCanExpress(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("loveObserve")) {
								periodHomeRecordVo.setLoveObserve(pullParser
										.nextText());
							} else if (tagNmae.equalsIgnoreCase("ParentComment")) {
								periodHomeRecordVo.setParentComment(pullParser
										.nextText());
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				// Field end tags never get here, because nextText has already consumed them.
				case XmlPullParser.END_TAG:
					if (tagNmae
							.equalsIgnoreCase("PeriodRecord")) {
						// 本条记录结束并添加
						periodHomeRecordVoList.add(periodHomeRecordVo);
						periodHomeRecordVo = null;
					}
					break;
				}
				event = pullParser.next();
			}
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// Returns null for an empty list, as the other list getters do.
			return periodHomeRecordVoList.size() == 0 ? null : periodHomeRecordVoList;
		}
		return null;
	}

	/**
	 * Reads the evaluation cycle settings, returning one PeriodSettingVo filled from the Cycle,
	 * FromDate and ToDate tags.
	 */
	@Override
	public PeriodSettingVo getPeriodSetting(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraisecycle.ashx",
						nameValuePairs);
		if (null != inputStream) {
			String property = null;
			String errDescribe = null;
			PeriodSettingVo periodSettingVo = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The object is created before the root is read, so a reply whose property is
					// neither SUCCESS nor SYSTEM_ERROR still returns it with no fields set.
					periodSettingVo = new PeriodSettingVo();
					break;
				case XmlPullParser.START_TAG:
					if (tagNmae
							.equalsIgnoreCase("AppraiseCycle")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						if (property.equalsIgnoreCase("SUCCESS")) {
							if (tagNmae.equalsIgnoreCase("Cycle")) {
								periodSettingVo.setCycle(pullParser.nextText());
							} else if (tagNmae
									.equalsIgnoreCase("FromDate")) {
								periodSettingVo.setFromDate(pullParser
										.nextText());
							} else if (tagNmae
									.equalsIgnoreCase("ToDate")) {
								periodSettingVo
										.setToDate(pullParser.nextText());
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							// On an ErrDescribe tag the settings object is discarded, so an error
							// reply returns null and never a partly filled object.
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								periodSettingVo = null;
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				}
				event = pullParser.next();
			}
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// Null here means either no stream or an error reply that carried ErrDescribe.
			return periodSettingVo;
		}
		return null;
	}

	/**
	 * Submits a home evaluation; the result is true only when the AddHomeAppaise root reports
	 * SUCCESS.
	 */
	@Override
	public boolean addPeroidHome(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient.doPost(context,
				"http://www.school.example/mobilehandler/parentaddhomeappraise.ashx",
				nameValuePairs);
		if (null != inputStream) {
			String property = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// The root tag name must match this spelling exactly, ignoring case, or
					// property stays null and the method returns false without any message.
					if (tagNmae
							.equalsIgnoreCase("AddHomeAppaise")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property
							&& property.equalsIgnoreCase("SYSTEM_ERROR")) {
						// Only the error branch reads child tags, since a successful submission
						// needs nothing beyond the property value.
						if (tagNmae
								.equalsIgnoreCase("ErrDescribe")) {
							// 获取错误提示<ErrDescribe>符号中的内容
							errDescribe = pullParser.nextText();
						}
					}
					break;
				}
				event = pullParser.next();
			}
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// Any property other than SUCCESS, including SYSTEM_ERROR, shows the failure message
			// and returns false; a missing root shows nothing.
			if (null != property) {
				if (property.equalsIgnoreCase("SUCCESS")) {
					DaoImpUtil.toastMsg(context, "评估成功");
					return true;
				} else {
					DaoImpUtil.toastMsg(context, "评估失败");
				}
			}
		}
		// Reached on a null stream, on a missing root, or on a non-SUCCESS property.
		return false;
	}

	/**
	 * Reads one period's school evaluation, where the PeriodRecord element is itself the root that
	 * carries property.
	 */
	@Override
	public PeriodSchoolRecordVo getPeriodSchool(Context context,
			List<NameValuePair> nameValuePairs) throws Exception {
		InputStream inputStream = KrbbHttpClient
				.doPost(context,
						"http://www.school.example/mobilehandler/parentgetappraiselist.ashx",
						nameValuePairs);
		if (null != inputStream) {
			String property = null;
			PeriodSchoolRecordVo periodSchoolRecordVo = null;
			String errDescribe = null;

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(inputStream, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagNmae = pullParser.getName();
				switch (event) {
				// The record is created up front, so it is always non-null while parsing and the
				// null check below never skips a field.
				case XmlPullParser.START_DOCUMENT:
					periodSchoolRecordVo = new PeriodSchoolRecordVo();
					break;
				case XmlPullParser.START_TAG:
					// PeriodRecord here carries the status attribute, whereas in
					// getPeriodSchoolList it only marks the start of each record.
					if (tagNmae
							.equalsIgnoreCase("PeriodRecord")) {
						property = pullParser.getAttributeValue(null,
								"property");
					} else if (null != property) {
						if (property.equalsIgnoreCase("SUCCESS")) {
							// There is no tsid mapping here, unlike the list variant, so that
							// field stays unset.
							if (null != periodSchoolRecordVo) {
								if (tagNmae
										.equalsIgnoreCase("beginDate")) {
									periodSchoolRecordVo.setBeginDate(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("endDate")) {
									periodSchoolRecordVo.setEndDate(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("mood")) {
									periodSchoolRecordVo
											.setMood(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("manners")) {
									periodSchoolRecordVo
											.setManners(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("exercise")) {
									periodSchoolRecordVo
											.setExercise(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("groupActivity")) {
									periodSchoolRecordVo
											.setGroupActivity(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("gameActivity")) {
									periodSchoolRecordVo
											.setGameActivity(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("meal")) {
									periodSchoolRecordVo.setMeal(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("readBook")) {
									periodSchoolRecordVo
											.setReadBook(pullParser.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("personalHygiene")) {
									periodSchoolRecordVo
											.setPersonalHygiene(pullParser
													.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("sleep")) {
									periodSchoolRecordVo.setSleep(pullParser
											.nextText());
								} else if (tagNmae
										.equalsIgnoreCase("TeacherComment")) {
									periodSchoolRecordVo
											.setTeacherComment(pullParser
													.nextText());
								}
							}
						} else if (property.equalsIgnoreCase("SYSTEM_ERROR")) {
							if (tagNmae
									.equalsIgnoreCase("ErrDescribe")) {
								// 获取错误提示<ErrDescribe>符号中的内容
								errDescribe = pullParser.nextText();
							}
						}
					}
					break;
				}
				event = pullParser.next();
			}
			inputStream.close();

			if (null != errDescribe) {
				DaoImpUtil.checkErrDescribe(context, errDescribe);
			}

			// The record is returned only for a SUCCESS property; an error or a missing root gives
			// null even though the object was created.
			return null != property && property.equalsIgnoreCase("SUCCESS") ? periodSchoolRecordVo : null;
		}
		return null;
	}

}
