/*
 * Part of the school server's stand-in (see SchoolServer): the weekly meals of this week and
 * next, the swipe card records and the school's resources with their comments, seeded from
 * stubs/server/data/meals.properties, with the meal images and resource files the replies point
 * at. New comments show in the next replies.
 */
package schoolserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class MealsRoutes {

    /** Items on one page of swipe records, resources or comments. */
    static final int PAGE_SIZE = 10;
    /** The week values the meals screen sends; any other value gets this week's meals. */
    static final String THIS_WEEK = "0";
    static final String NEXT_WEEK = "1";

    private static final String MEAL_IMAGES = "http://www.server.example/upload/meals/";
    private static final String FILES = "http://www.parent-app.example/upload/resource/";
    private static final String HEADS = "http://www.parent-app.example/upload/head/";
    /** Breakfast, lunch, snack and dinner images, in colours told apart. */
    private static final int[] MEAL_COLOURS = { 0xF2C230, 0xE0662F, 0x5DAE4B, 0x3F6FC8 };
    private static final int[] HEAD_COLOURS = { 0xD9534F, 0x8E5EA2, 0x2BA6A0 };

    private final SchoolServer server;
    /** Meal descriptions by "week.WeekDay.EatTag". */
    private final TreeMap<String, String> meals = new TreeMap<String, String>();
    /** Swipe records { tsid, ReadCardTime, CardNum, ParentName }, newest first. */
    private final List<String[]> swipes = new ArrayList<String[]>();
    /** Resources by FileId, newest first; the values are the seed's fields. */
    private final Map<String, String[]> resources = new LinkedHashMap<String, String[]>();
    /** Comments { Id, FileId, Name, Content, PhotoURL }, newest first. */
    private final LinkedList<String[]> comments = new LinkedList<String[]>();
    private int lastCommentId;

    MealsRoutes(SchoolServer server) throws IOException {
        this.server = server;
        Properties seed = SchoolServer.seed("meals.properties");
        List<Integer> resourceIds = new ArrayList<Integer>();
        List<Integer> commentIds = new ArrayList<Integer>();
        for (String key : seed.stringPropertyNames()) {
            String name = key.substring(key.indexOf('.') + 1);
            if (key.startsWith("meal.")) {
                meals.put(name, seed.getProperty(key));
                int eatTag = Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
                // Each meal image here is a 64 by 64 PNG of one solid colour picked by the EatTag
                // (1 to 4), unlike the school server, whose MealUrl points at the picture uploaded
                // for that meal.
                server.image(mealUrl(name), MEAL_COLOURS[eatTag - 1]);
            } else if (key.startsWith("swipe.")) {
                swipes.add((name + "|" + seed.getProperty(key)).split("\\|"));
            } else if (key.startsWith("resource.")) {
                resourceIds.add(Integer.valueOf(name));
            } else if (key.startsWith("comment.")) {
                commentIds.add(Integer.valueOf(name));
            }
        }
        Collections.sort(swipes, new Comparator<String[]>() {
            @Override
            public int compare(String[] left, String[] right) {
                // The times are zero-padded yyyy年MM月dd日HH时mm分, so text order is time order.
                return right[1].compareTo(left[1]);
            }
        });
        Collections.sort(resourceIds, Collections.reverseOrder());
        for (Integer id : resourceIds) {
            String[] resource = seed.getProperty("resource." + id).split("\\|");
            resources.put(id.toString(), resource);
            // The file here holds only filler bytes, as many as the seeded size in resource[3] and
            // made from the index and the id, unlike the school server, which sends the uploaded
            // file itself.
            byte[] file = new byte[Integer.parseInt(resource[3])];
            for (int i = 0; i < file.length; i++) {
                file[i] = (byte) (i * 31 + id);
            }
            server.file(fileUrl(id.toString(), resource), file);
        }
        Collections.sort(commentIds, Collections.reverseOrder());
        for (Integer id : commentIds) {
            String photoUrl = server.image(HEADS + "comment" + id + ".png",
                    HEAD_COLOURS[id % HEAD_COLOURS.length]);
            comments.add((id + "|" + seed.getProperty("comment." + id) + "|" + photoUrl)
                    .split("\\|"));
            lastCommentId = Math.max(lastCommentId, id);
        }

        server.sessionRoute("parentgetnutrimeallist.ashx", "NutriMeals",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return meals(request.get("week"));
                    }
                });
        server.sessionRoute("parentgetreadcardlist.ashx", "ReadCardList",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return swipes(request.get("requestNO"));
                    }
                });
        server.sessionRoute("parentresourcelist.ashx", "ResourceList",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        if (request.get("resourceid") != null) {
                            return resource(request.get("resourceid"));
                        }
                        return resources(request.get("page"));
                    }
                });
        server.sessionRoute("parentresourcecomment.ashx", "CommentList",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return comments(request.get("fileid"), request.get("page"));
                    }
                });
        server.sessionRoute("parentaddresourcecomment.ashx", "AddComment",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return addComment(request.get("fileid"), request.get("comment"));
                    }
                });
    }

    private String meals(String week) {
        String shown = NEXT_WEEK.equals(week) ? NEXT_WEEK : THIS_WEEK;
        XmlReply reply = new XmlReply("NutriMeals", "SUCCESS");
        for (Map.Entry<String, String> meal : meals.subMap(shown + ".", shown + "/").entrySet()) {
            String[] slot = meal.getKey().split("\\.");
            reply.open("MealsList").add("WeekDay", slot[1]).add("EatTag", slot[2])
                    .add("MealDesc", meal.getValue()).add("MealUrl", mealUrl(meal.getKey()))
                    .close("MealsList");
        }
        return reply.toString();
    }

    private String swipes(String requestNO) {
        XmlReply reply = new XmlReply("ReadCardList", "SUCCESS");
        for (String[] swipe : page(swipes, requestNO)) {
            reply.open("ReadCard").add("tsid", swipe[0]).add("CardNum", swipe[2])
                    .add("ParentName", swipe[3]).add("ReadCardTime", swipe[1]).close("ReadCard");
        }
        return reply.toString();
    }

    private String resources(String page) {
        XmlReply reply = new XmlReply("ResourceList", "SUCCESS");
        for (Map.Entry<String, String[]> resource : page(
                new ArrayList<Map.Entry<String, String[]>>(resources.entrySet()), page)) {
            addResource(reply.open("Resource"), resource.getKey(), resource.getValue())
                    .close("Resource");
        }
        return reply.toString();
    }

    /** One resource by its id, for a screen opened from a push message. */
    private String resource(String id) {
        String[] resource = resources.get(id);
        if (resource == null) {
            return XmlReply.error("Resource", "资源不存在");
        }
        return addResource(new XmlReply("Resource", "SUCCESS"), id, resource).toString();
    }

    private XmlReply addResource(XmlReply reply, String id, String[] resource) {
        return reply.add("FileId", id).add("FileTitle", resource[0]).add("FileType", resource[1])
                .add("FileContent", resource[2]).add("CommentCount", commentsOf(id).size())
                .add("FileURL", fileUrl(id, resource)).add("typid1", resource[4])
                .add("Classify_1", resource[5]).add("typid2", resource[6])
                .add("Classify_2", resource[7]).add("UploadMan", resource[8])
                .add("UploadTime", resource[9]);
    }

    private String comments(String fileId, String page) {
        XmlReply reply = new XmlReply("CommentList", "SUCCESS");
        for (String[] comment : page(commentsOf(fileId), page)) {
            reply.open("Comment").add("Id", comment[0]).add("Name", comment[2])
                    .add("Content", comment[3]).add("PhotoURL", comment[4]).close("Comment");
        }
        return reply.toString();
    }

    /** The parent's comment, under the child's name and relationship (e.g. 王小明妈妈). */
    private String addComment(String fileId, String text) {
        if (!resources.containsKey(fileId)) {
            return XmlReply.error("AddComment", "资源不存在");
        }
        Properties parent = server.accounts.parent();
        comments.addFirst(new String[] { String.valueOf(++lastCommentId), fileId,
                parent.getProperty("ChildName") + parent.getProperty("Relationship"),
                text == null ? "" : text, parent.getProperty("PhotoUrl") });
        return new XmlReply("AddComment", "SUCCESS").toString();
    }

    private List<String[]> commentsOf(String fileId) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] comment : comments) {
            if (comment[1].equals(fileId)) {
                found.add(comment);
            }
        }
        return found;
    }

    /** The 1-based page of the items; past the end or unreadable gives none. */
    private static <T> List<T> page(List<T> items, String number) {
        int from;
        try {
            from = (Integer.parseInt(number) - 1) * PAGE_SIZE;
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0 || from >= items.size()) {
            return Collections.emptyList();
        }
        return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }

    private static String mealUrl(String slot) {
        return MEAL_IMAGES + slot.replace('.', '-') + ".png";
    }

    private static String fileUrl(String id, String[] resource) {
        return FILES + id + "." + resource[1];
    }
}
