/*
 * Part of the school server's stand-in (see SchoolServer): school news (type 1), class news
 * (type 2) and the parent's diaries (type 3) with their comments, seeded from
 * stubs/server/data/article.properties. Diaries are written, edited and deleted, comments added;
 * the images inside the articles' HTML are served.
 */
package schoolserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleRoutes {

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");
    private static final String DIARY = "3";

    /** One article or diary; comments hold avatar URL, name, time, text. */
    private static class Article {
        String id;
        String type;
        String owner;
        String date;
        String author;
        String title;
        String content;
        final List<String[]> comments = new ArrayList<String[]>();
    }

    private final SchoolServer server;
    /** Oldest first. */
    private final List<Article> articles = new ArrayList<Article>();
    private final int pageSize;
    private int lastId;

    ArticleRoutes(SchoolServer server) throws IOException {
        this.server = server;
        Properties seed = SchoolServer.seed("article.properties");
        pageSize = Integer.parseInt(seed.getProperty("pageSize"));
        String parentPhoto = server.accounts.parent().getProperty("PhotoUrl");
        for (int n = 1; seed.getProperty("article." + n) != null; n++) {
            String[] fields = seed.getProperty("article." + n).split("\\|", -1);
            Article article = new Article();
            article.id = String.valueOf(n);
            article.type = fields[0];
            article.owner = fields[1];
            article.date = fields[2];
            article.author = fields[3];
            article.title = fields[4];
            article.content = seed.getProperty("article." + n + ".content");
            Matcher image = IMAGE.matcher(article.content);
            while (image.find()) {
                server.image(image.group(1), 0xE8A33D);
            }
            for (int m = 1; seed.getProperty("article." + n + ".comment." + m) != null; m++) {
                String[] comment = seed.getProperty("article." + n + ".comment." + m).split("\\|", -1);
                if (!comment[0].equals(parentPhoto)) {
                    server.image(comment[0], 0x5CB85C);
                }
                article.comments.add(comment);
            }
            articles.add(article);
            lastId = n;
        }

        server.sessionRoute("parentarticlelist.ashx", "ArticleList", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return list(request);
            }
        });
        server.sessionRoute("parentgetarticle.ashx", "Article", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                Article article = find(request, request.get("articleId"), false);
                if (article == null) {
                    return XmlReply.error("Article", "文章不存在");
                }
                return new XmlReply("Article", "SUCCESS").add("Title", article.title)
                        .add("Content", article.content).add("AddDate", article.date)
                        .add("Author", article.author).toString();
            }
        });
        server.sessionRoute("parentarticlecommentlist.ashx", "ArticleCommentList",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return comments(request);
                    }
                });
        server.sessionRoute("parentaddarticlecomment.ashx", "AddArticleComment",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return addComment(request);
                    }
                });
        server.sessionRoute("parentaddarticle.ashx", "AddArticle", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                Article article = new Article();
                article.id = String.valueOf(++lastId);
                article.type = DIARY;
                article.owner = request.userId;
                article.date = now();
                article.author = ArticleRoutes.this.server.accounts.parent().getProperty("UserName");
                article.title = request.get("title");
                article.content = request.get("content");
                articles.add(article);
                return new XmlReply("AddArticle", "SUCCESS").toString();
            }
        });
        server.sessionRoute("parentupdatearticle.ashx", "UpdateArticle", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                Article article = find(request, request.get("articleId"), true);
                if (article == null) {
                    return XmlReply.error("UpdateArticle", "日记不存在");
                }
                article.title = request.get("title");
                article.content = request.get("content");
                return new XmlReply("UpdateArticle", "SUCCESS").toString();
            }
        });
        server.sessionRoute("parentdeletearticle.ashx", "DeleteArticle", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                Article article = find(request, request.get("articleId"), true);
                if (article == null) {
                    return XmlReply.error("DeleteArticle", "日记不存在");
                }
                articles.remove(article);
                return new XmlReply("DeleteArticle", "SUCCESS").toString();
            }
        });
    }

    /** The page (1-based) of the type's articles, newest first, with an excerpt of each. */
    private String list(Request request) {
        List<Article> ofType = new ArrayList<Article>();
        for (int i = articles.size() - 1; i >= 0; i--) {
            Article article = articles.get(i);
            if (article.type.equals(request.get("type")) && visible(request, article)) {
                ofType.add(article);
            }
        }
        XmlReply reply = new XmlReply("ArticleList", "SUCCESS");
        int first = (Integer.parseInt(request.get("page")) - 1) * pageSize;
        for (int i = Math.max(first, 0); i < ofType.size() && i < first + pageSize; i++) {
            Article article = ofType.get(i);
            reply.open("Article").add("ArticleID", article.id).add("Title", article.title)
                    .add("Content", excerpt(article.content)).add("AddDate", article.date)
                    .add("AddUserName", article.author)
                    .add("CommentNum", article.comments.size()).close("Article");
        }
        return reply.toString();
    }

    /** The page (1-based) of the article's comments, oldest first. */
    private String comments(Request request) {
        Article article = find(request, request.get("articleid"), false);
        if (article == null) {
            return XmlReply.error("ArticleCommentList", "文章不存在");
        }
        XmlReply reply = new XmlReply("ArticleCommentList", "SUCCESS");
        int first = (Integer.parseInt(request.get("page")) - 1) * pageSize;
        for (int i = Math.max(first, 0); i < article.comments.size() && i < first + pageSize; i++) {
            String[] comment = article.comments.get(i);
            reply.open("Comment").add("CommentURL", comment[0]).add("CommentName", comment[1])
                    .add("CommentTime", comment[2]).add("CommentContent", comment[3])
                    .close("Comment");
        }
        return reply.toString();
    }

    /** Adds the parent's comment; the reply's valid attribute says it shows without review. */
    private String addComment(Request request) {
        Article article = find(request, request.get("articleId"), false);
        if (article == null) {
            return XmlReply.error("AddArticleComment", "文章不存在");
        }
        Properties parent = server.accounts.parent();
        article.comments.add(new String[] { parent.getProperty("PhotoUrl"),
                parent.getProperty("UserName"), now(), request.get("commentContent") });
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<AddArticleComment property=\"SUCCESS\" valid=\"TRUE\"/>\n";
    }

    /** The article with the id that this parent may read, or with diary set, a diary of theirs. */
    private Article find(Request request, String id, boolean diary) {
        for (Article article : articles) {
            if (article.id.equals(id) && visible(request, article)
                    && (!diary || article.type.equals(DIARY))) {
                return article;
            }
        }
        return null;
    }

    /** News is for every parent, a diary only for its writer. */
    private static boolean visible(Request request, Article article) {
        return !article.type.equals(DIARY) || article.owner.equals(request.userId);
    }

    /** The plain text of the HTML, at most 60 characters and "....". */
    private static String excerpt(String html) {
        String text = html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        return text.length() > 60 ? text.substring(0, 60) + "...." : text;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
