/*
 * Part of the school server's stand-in (see SchoolServer): baby assessment, seeded from
 * stubs/server/data/assess.properties. It keeps the terms, the term summaries, the period school
 * records and each parent's home assessments; a submitted home assessment is kept as sent, shows
 * in the home list of the term that holds its first day and becomes the cycle's last period.
 */
package schoolserver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AssessRoutes {

    private static final String[] SUMMARY_RATINGS = { "growth", "motion", "healthHabit", "mood",
            "cognitiveAbility", "count", "commonSense", "practicalAbility", "listening",
            "speaking", "emotion", "selfAwareness", "socialAwareness", "expression",
            "sensibility" };
    private static final String[] SCHOOL_RATINGS = { "mood", "manners", "exercise",
            "groupActivity", "gameActivity", "meal", "readBook", "personalHygiene", "sleep" };
    private static final String[] HOME_RATINGS = { "goodManners", "noPiddle", "canPack",
            "loveClean", "reason", "respectElders", "sleepInHome", "canExpress",
            "loveObserve" };
    /** Records a list page holds. */
    private static final int PAGE_SIZE = 10;

    /** One record: who or which term it belongs to, and its reply elements in order. */
    private static class Record {
        final String owner;
        final Map<String, String> elements = new LinkedHashMap<String, String>();

        Record(String owner) {
            this.owner = owner;
        }

        Record put(String name, String value) {
            elements.put(name, value);
            return this;
        }

        Record ratings(String[] names, String values) {
            String[] split = values.split(",");
            for (int i = 0; i < names.length; i++) {
                put(names[i], split[i]);
            }
            return this;
        }

        void addTo(XmlReply reply, String element) {
            reply.open(element);
            for (Map.Entry<String, String> entry : elements.entrySet()) {
                reply.add(entry.getKey(), entry.getValue());
            }
            reply.close(element);
        }
    }

    private final String cycle;
    /** year, term, first day, last day (yyyy-MM-dd). */
    private final List<String[]> terms = new ArrayList<String[]>();
    /** Owned by "year|term". */
    private final List<Record> summaries = new ArrayList<Record>();
    private final List<Record> schoolRecords = new ArrayList<Record>();
    /** Owned by the parent's user id; dates as the app sends them. */
    private final List<Record> homeRecords = new ArrayList<Record>();

    AssessRoutes(SchoolServer server) throws IOException {
        Properties seed = SchoolServer.seed("assess.properties");
        cycle = seed.getProperty("cycle");
        for (String[] term : list(seed, "term")) {
            terms.add(term);
        }
        for (String[] f : list(seed, "summary")) {
            summaries.add(new Record(f[0] + "|" + f[1]).put("tsid", f[2]).put("date", f[3])
                    .ratings(SUMMARY_RATINGS, f[4]).put("TeacherComment", f[5]));
        }
        for (String[] f : list(seed, "school")) {
            schoolRecords.add(new Record(f[0] + "|" + f[1]).put("tsid", f[2])
                    .put("beginDate", f[3]).put("endDate", f[4])
                    .ratings(SCHOOL_RATINGS, f[5]).put("TeacherComment", f[6]));
        }
        for (String[] f : list(seed, "home")) {
            homeRecords.add(new Record(f[0]).put("beginDate", f[1]).put("endDate", f[2])
                    .ratings(HOME_RATINGS, f[3]).put("ParentComment", f[4]));
        }

        server.sessionRoute("parentgetappraisetermlist.ashx", "AppraiseTerms",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        XmlReply reply = new XmlReply("AppraiseTerms", "SUCCESS");
                        for (String[] term : terms) {
                            reply.open("AppraiseTerm").add("Year", term[0]).add("Term", term[1])
                                    .close("AppraiseTerm");
                        }
                        return reply.toString();
                    }
                });
        server.sessionRoute("parentgetappraiselist.ashx", "HistoryInKindergarten",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return schoolList(request);
                    }
                });
        server.sessionRoute("parentgetappraisehomelist.ashx", "HistoryInHome",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return homeList(request);
                    }
                });
        server.sessionRoute("parentgetappraisecycle.ashx", "AppraiseCycle",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return cycle(request.userId);
                    }
                });
        server.sessionRoute("parentaddhomeappraise.ashx", "AddHomeAppaise",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return addHome(request);
                    }
                });
    }

    /**
     * With pagesize, the term's summary alone (none when it has not been written); without, a
     * page of the term's period school records, newest first.
     */
    private String schoolList(Request request) {
        String owner = request.get("year") + "|" + request.get("term");
        XmlReply reply = new XmlReply("HistoryInKindergarten", "SUCCESS");
        if (request.get("pagesize") != null) {
            for (Record summary : summaries) {
                if (summary.owner.equals(owner)) {
                    summary.addTo(reply, "TermRecord");
                }
            }
            return reply.toString();
        }
        List<Record> records = new ArrayList<Record>();
        for (Record record : schoolRecords) {
            if (record.owner.equals(owner)) {
                records.add(record);
            }
        }
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return b.elements.get("beginDate").compareTo(a.elements.get("beginDate"));
            }
        });
        for (Record record : page(records, request.get("requestNO"))) {
            record.addTo(reply, "PeriodRecord");
        }
        return reply.toString();
    }

    /** A page of the parent's home assessments that begin within the term, newest first. */
    private String homeList(Request request) {
        Date first = null;
        Date last = null;
        for (String[] term : terms) {
            if (term[0].equals(request.get("year")) && term[1].equals(request.get("term"))) {
                first = parse("yyyy-MM-dd", term[2]);
                last = parse("yyyy-MM-dd", term[3]);
            }
        }
        List<Record> records = new ArrayList<Record>();
        for (Record record : homeRecords(request.userId)) {
            Date begin = parse("yyyy年M月d日", record.elements.get("beginDate"));
            if (first != null && !begin.before(first) && !begin.after(last)) {
                records.add(0, record);
            }
        }
        XmlReply reply = new XmlReply("HistoryInHome", "SUCCESS");
        for (Record record : page(records, request.get("requestNO"))) {
            record.addTo(reply, "PeriodRecord");
        }
        return reply.toString();
    }

    /** The cycle and the period of the parent's latest home assessment, as yyyy-MM-dd. */
    private String cycle(String userId) {
        String from = "";
        String to = "";
        Date latest = null;
        SimpleDateFormat plain = new SimpleDateFormat("yyyy-MM-dd");
        for (Record record : homeRecords(userId)) {
            Date end = parse("yyyy年M月d日", record.elements.get("endDate"));
            if (latest == null || !end.before(latest)) {
                latest = end;
                from = plain.format(parse("yyyy年M月d日", record.elements.get("beginDate")));
                to = plain.format(end);
            }
        }
        return new XmlReply("AppraiseCycle", "SUCCESS").add("Cycle", cycle).add("FromDate", from)
                .add("ToDate", to).toString();
    }

    private String addHome(Request request) {
        String root = "AddHomeAppaise";
        Date begin = parse("yyyy年M月d日", request.get("beginDate"));
        Date end = parse("yyyy年M月d日", request.get("endDate"));
        if (begin == null || end == null || !begin.before(end)) {
            return XmlReply.error(root, "评估日期不对");
        }
        String comment = request.get("ParentComment");
        if (comment == null || comment.length() == 0) {
            return XmlReply.error(root, "家长寄语不能为空");
        }
        Record record = new Record(request.userId).put("beginDate", request.get("beginDate"))
                .put("endDate", request.get("endDate"));
        for (String name : HOME_RATINGS) {
            String rating = request.get(name);
            if (!"1".equals(rating) && !"2".equals(rating) && !"3".equals(rating)) {
                return XmlReply.error(root, "评估等级不对");
            }
            record.put(name, rating);
        }
        homeRecords.add(record.put("ParentComment", comment));
        return new XmlReply(root, "SUCCESS").toString();
    }

    /** The parent's home assessments, oldest submitted first. */
    private List<Record> homeRecords(String userId) {
        List<Record> records = new ArrayList<Record>();
        for (Record record : homeRecords) {
            if (record.owner.equals(userId)) {
                records.add(record);
            }
        }
        return records;
    }

    /** Page requestNO (1-based; 1 when absent or not a number) of the records. */
    private static List<Record> page(List<Record> records, String requestNO) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(requestNO));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
        return records.subList(from, Math.min(records.size(), from + PAGE_SIZE));
    }

    /** The date, or null when the text is absent or not in the pattern. */
    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The seed's values prefix.1, prefix.2, ... split at |. */
    private static List<String[]> list(Properties seed, String prefix) {
        List<String[]> values = new ArrayList<String[]>();
        for (int i = 1; seed.getProperty(prefix + "." + i) != null; i++) {
            values.add(seed.getProperty(prefix + "." + i).split("\\|"));
        }
        return values;
    }
}
