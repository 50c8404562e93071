/*
 * Part of the school server's stand-in (see SchoolServer): web articles by category and the school
 * messages sent to the parent with their replies, seeded from stubs/server/data/web.properties and
 * kept in memory, so that a parent's reply shows in the next reply list.
 */
package schoolserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebRoutes {

    /** Items a list page holds; the app sends no page size. */
    private static final int PAGE_SIZE = 10;
    /** Characters of an article's text shown in the list. */
    private static final int EXCERPT_LENGTH = 40;
    private static final Pattern IMAGE_SOURCE = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");
    /** Colours of the images served, one after another. */
    private static final int[] IMAGE_COLOURS = { 0xE8A33D, 0x5BAF5B, 0x4A90D9, 0xC9503D };

    private final SchoolServer server;
    /** The seed's keys, article.<ID>.* and sms.<ID>.*; replies sent are added to it. */
    private final Properties data;

    WebRoutes(final SchoolServer server) throws IOException {
        this.server = server;
        data = SchoolServer.seed("web.properties");
        int images = 0;
        for (String id : ids("article.", "type")) {
            Matcher matcher = IMAGE_SOURCE.matcher(data.getProperty("article." + id + ".content"));
            while (matcher.find()) {
                server.image(matcher.group(1), IMAGE_COLOURS[images++ % IMAGE_COLOURS.length]);
            }
        }
        // The parent's own avatar is the account's, served by AccountRoutes.
        String parentPhoto = server.accounts.parent().getProperty("PhotoUrl");
        for (String id : ids("sms.", "parent")) {
            for (int n = 1; reply(id, n, "name") != null; n++) {
                if (!reply(id, n, "avatar").equals(parentPhoto)) {
                    server.image(reply(id, n, "avatar"), 0x8E6BBF);
                }
            }
        }

        server.sessionRoute("parentgetwebarticlelist.ashx", "WebArticleList",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return articleList(request);
                    }
                });
        server.sessionRoute("parentgetwebarticledetail.ashx", "WebArticle",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return articleDetail(request);
                    }
                });
        server.sessionRoute("parentgetwebsms.ashx", "WebSMSList", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return smsList(request);
            }
        });
        server.sessionRoute("parentgetwebsmssingle.ashx", "WebSMS", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return smsSingle(request);
            }
        });
        server.sessionRoute("parentgetwebsmsreply.ashx", "MessageReplyDetail",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return replyList(request);
                    }
                });
        server.sessionRoute("parentreplywebsms.ashx", "WebSMSReply", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return addReply(request);
            }
        });
    }

    private String articleList(Request request) {
        List<String> ids = new ArrayList<String>();
        for (String id : ids("article.", "type")) {
            if (data.getProperty("article." + id + ".type").equals(request.get("typeId"))) {
                ids.add(id);
            }
        }
        sortNewestFirst(ids, "article.", "date");
        XmlReply reply = new XmlReply("WebArticleList", "SUCCESS");
        for (String id : page(ids, request.get("requestNO"))) {
            String key = "article." + id + ".";
            String text = data.getProperty(key + "content").replaceAll("<[^>]*>", "");
            reply.open("Article").add("ID", id)
                    .add("ArticleURL", "http://www.parent-app.example/webarticle/" + id + ".html")
                    .add("Title", data.getProperty(key + "title"))
                    .add("Content", text.length() > EXCERPT_LENGTH
                            ? text.substring(0, EXCERPT_LENGTH) : text)
                    .add("AddDate", data.getProperty(key + "date")).close("Article");
        }
        return reply.toString();
    }

    private String articleDetail(Request request) {
        String key = "article." + request.get("articleId") + ".";
        if (data.getProperty(key + "type") == null) {
            return XmlReply.error("WebArticle", "文章不存在");
        }
        return new XmlReply("WebArticle", "SUCCESS").add("ID", request.get("articleId"))
                .add("Title", data.getProperty(key + "title"))
                .add("Content", data.getProperty(key + "content"))
                .add("Source", data.getProperty(key + "source"))
                .add("AddDate", data.getProperty(key + "date")).toString();
    }

    private String smsList(Request request) {
        List<String> ids = new ArrayList<String>();
        for (String id : ids("sms.", "parent")) {
            if (data.getProperty("sms." + id + ".parent").equals(request.userId)) {
                ids.add(id);
            }
        }
        sortNewestFirst(ids, "sms.", "sendTime");
        XmlReply reply = new XmlReply("WebSMSList", "SUCCESS");
        for (String id : page(ids, request.get("times"))) {
            reply.open("WebSMS");
            addSms(reply, id);
            reply.close("WebSMS");
        }
        return reply.toString();
    }

    private String smsSingle(Request request) {
        String id = request.get("smsid");
        if (!isOwnSms(id, request)) {
            return XmlReply.error("WebSMS", "信息不存在");
        }
        return addSms(new XmlReply("WebSMS", "SUCCESS"), id).toString();
    }

    private XmlReply addSms(XmlReply reply, String id) {
        String key = "sms." + id + ".";
        return reply.add("tsid", id).add("ID", id).add("ReplyTimes", replyCount(id))
                .add("Message", data.getProperty(key + "message"))
                .add("Sender", data.getProperty(key + "sender"))
                .add("SendTime", data.getProperty(key + "sendTime"));
    }

    private String replyList(Request request) {
        String id = request.get("messageId");
        if (!isOwnSms(id, request)) {
            return XmlReply.error("MessageReplyDetail", "信息不存在");
        }
        List<Integer> numbers = new ArrayList<Integer>();
        for (int n = replyCount(id); n > 0; n--) {
            numbers.add(n);
        }
        XmlReply reply = new XmlReply("MessageReplyDetail", "REQUEST_TRUE");
        for (int n : page(numbers, request.get("page"))) {
            reply.open("MessageReplyItem").add("MinimapUrl", reply(id, n, "avatar"))
                    .add("ReplyId", id + "-" + n).add("ReplyType", reply(id, n, "type"))
                    .add("ReplyName", reply(id, n, "name"))
                    .add("ReplyDate", reply(id, n, "date")).add("ReplyTime", reply(id, n, "time"))
                    .add("ReplyContent", reply(id, n, "content")).close("MessageReplyItem");
        }
        return reply.toString();
    }

    private String addReply(Request request) {
        String id = request.get("messageId");
        String content = request.get("replyContent");
        if (!isOwnSms(id, request) || content == null || content.trim().length() == 0) {
            return XmlReply.error("WebSMSReply", "回复失败");
        }
        Properties parent = server.accounts.parent();
        Date now = new Date();
        String key = "sms." + id + ".reply." + (replyCount(id) + 1) + ".";
        data.setProperty(key + "type", "2");
        data.setProperty(key + "name",
                parent.getProperty("ChildName") + parent.getProperty("Relationship"));
        data.setProperty(key + "date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        data.setProperty(key + "time", new SimpleDateFormat("HH:mm:ss").format(now));
        data.setProperty(key + "content", content);
        data.setProperty(key + "avatar", parent.getProperty("PhotoUrl"));
        return new XmlReply("WebSMSReply", "SUCCESS").toString();
    }

    private boolean isOwnSms(String id, Request request) {
        return request.userId.equals(data.getProperty("sms." + id + ".parent"));
    }

    private int replyCount(String id) {
        int n = 0;
        while (reply(id, n + 1, "name") != null) {
            n++;
        }
        return n;
    }

    private String reply(String id, int n, String field) {
        return data.getProperty("sms." + id + ".reply." + n + "." + field);
    }

    /** The ids of the keys prefix<id>.field, such as article.201.type. */
    private List<String> ids(String prefix, String field) {
        List<String> ids = new ArrayList<String>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.endsWith("." + field)
                    && key.indexOf('.', prefix.length()) == key.length() - field.length() - 1) {
                ids.add(key.substring(prefix.length(), key.length() - field.length() - 1));
            }
        }
        return ids;
    }

    /** Sorts by the field's text, which is a date or time, newest first. */
    private void sortNewestFirst(List<String> ids, final String prefix, final String field) {
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return data.getProperty(prefix + b + "." + field)
                        .compareTo(data.getProperty(prefix + a + "." + field));
            }
        });
    }

    /** The items of the 1-based page (none for a missing or bad number). */
    private static <T> List<T> page(List<T> items, String number) {
        int page;
        try {
            page = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return Collections.emptyList();
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= items.size()) {
            return Collections.emptyList();
        }
        return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }
}
