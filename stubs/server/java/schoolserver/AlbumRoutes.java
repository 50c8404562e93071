/*
 * Part of the school server's stand-in (see SchoolServer): the albums, seeded from
 * stubs/server/data/album.properties. Personal albums (type 3) are the parent's own: only they
 * take uploads, new covers and deletions. Comments on class and school photos are left to a
 * teacher's review (the reply says so) and are not listed. Albums page from 0 (-1/-1 for all), photos and comments
 * from 1.
 */
package schoolserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class AlbumRoutes {

    private static final String HOST = "http://www.school-app.example";
    private static final String EMPTY_COVER = HOST + "/upload/album/empty.png";
    private static final int[] COLOURS = { 0xE57373, 0x81C784, 0x64B5F6, 0xFFD54F, 0xBA68C8,
            0x4DB6AC };
    private static final int COMMENT_PAGE_SIZE = 10;

    private static class Album {
        String id, type, name, uploadDate, cover;
        boolean isPublic, needPassword;
    }

    private static class Photo {
        String id, albumId, name, date, explain, url;
    }

    private static class Comment {
        String picId, name, url, time, content;
    }

    private final SchoolServer server;
    private final Properties parent;
    private final String otherCommentUrl;
    /** By id, ascending: albums are listed in this order, photos in the reverse one. */
    private final TreeMap<Integer, Album> albums = new TreeMap<Integer, Album>();
    private final TreeMap<Integer, Photo> photos = new TreeMap<Integer, Photo>();
    private final List<Comment> comments = new ArrayList<Comment>();

    AlbumRoutes(final SchoolServer server) throws IOException {
        this.server = server;
        parent = server.accounts.parent();
        Properties seed = SchoolServer.seed("album.properties");
        otherCommentUrl = server.image(seed.getProperty("otherCommentURL"), 0x8D6E63);
        server.image(EMPTY_COVER, 0xBDBDBD);
        for (String key : seed.stringPropertyNames()) {
            String[] values = seed.getProperty(key).split("\\|", -1);
            if (key.startsWith("album.")) {
                Album album = new Album();
                album.id = key.substring(6);
                album.type = values[0];
                album.name = values[1];
                album.isPublic = Boolean.parseBoolean(values[2]);
                album.uploadDate = values[3];
                albums.put(Integer.valueOf(album.id), album);
            } else if (key.startsWith("photo.")) {
                Photo photo = new Photo();
                photo.id = key.substring(6);
                photo.albumId = values[0];
                photo.name = values[1];
                photo.date = values[2];
                photo.explain = values[3].length() == 0 ? null : values[3];
                photo.url = server.image(HOST + "/upload/album/" + photo.albumId + "/" + photo.id
                        + ".png", COLOURS[Integer.parseInt(photo.id) % COLOURS.length]);
                photos.put(Integer.valueOf(photo.id), photo);
            }
        }
        for (int n = 1; seed.getProperty("comment." + n) != null; n++) {
            String[] values = seed.getProperty("comment." + n).split("\\|", -1);
            addComment(values[0], values[1], values[2], values[3]);
        }

        server.sessionRoute("parentgetalbums.ashx", "AlbumList", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return albums(request);
            }
        });
        server.sessionRoute("parentgetalbumphotos.ashx", "PhotoList", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return photos(request);
            }
        });
        server.sessionRoute("parentgetalbumphoto.ashx", "Picture", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return photo(request);
            }
        });
        server.sessionRoute("parentgetpiccomments.ashx", "PictureComments",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return comments(request);
                    }
                });
        server.sessionRoute("parentaddpiccomment.ashx", "AddPicComment",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return addComment(request);
                    }
                });
        server.sessionRoute("parentdelpic.ashx", "DeletePicture", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return deletePhoto(request);
            }
        });
        server.sessionRoute("parentsetalbumcover.ashx", "SetAlbumCover",
                new SchoolServer.Handler() {
                    @Override
                    public String handle(Request request) {
                        return setCover(request);
                    }
                });
        server.sessionRoute("parentaddalum.ashx", "NewAlbum", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return createAlbum(request);
            }
        });
        // Multipart: the session fields are parts of the body, so the route checks them itself.
        server.sessionRoute("parentuploadimg.ashx", "Flags", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return upload(request);
            }
        });
    }

    private String albums(Request request) {
        List<Album> list = new ArrayList<Album>();
        for (Album album : albums.values()) {
            if (album.type.equals(request.get("type"))) {
                list.add(album);
            }
        }
        int times = number(request.get("times"), 0);
        int pagesize = number(request.get("pagesize"), 4);
        XmlReply reply = new XmlReply("AlbumList", "SUCCESS");
        for (Album album : page(list, times, pagesize)) {
            reply.open("Album").add("AlbumSerID", album.id).add("AlbumName", album.name)
                    .add("AlbumHomePicSerUrl", cover(album))
                    .add("AlbumPicCount", photosOf(album.id).size())
                    .add("UploadDate", album.uploadDate).add("IsPublic", album.isPublic)
                    .add("NeedPassword", album.needPassword).close("Album");
        }
        return reply.toString();
    }

    private String photos(Request request) {
        XmlReply reply = new XmlReply("PhotoList", "SUCCESS");
        List<Photo> list = photosOf(request.get("albumid"));
        for (Photo photo : page(list, number(request.get("times"), 1) - 1,
                number(request.get("pagesize"), 12))) {
            reply.open("Picture");
            addPhoto(reply, photo);
            reply.close("Picture");
        }
        return reply.toString();
    }

    private String photo(Request request) {
        Photo photo = photoOf(request.get("picid"));
        if (photo == null) {
            return XmlReply.error("Picture", "照片不存在");
        }
        XmlReply reply = new XmlReply("Picture", "SUCCESS");
        addPhoto(reply, photo);
        return reply.add("AlbumName", albums.get(Integer.valueOf(photo.albumId)).name).toString();
    }

    private String comments(Request request) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.picId.equals(request.get("picid"))) {
                list.add(comment);
            }
        }
        XmlReply reply = new XmlReply("PictureComments", "SUCCESS");
        for (Comment comment : page(list, number(request.get("times"), 1) - 1,
                COMMENT_PAGE_SIZE)) {
            reply.open("Comment").add("CommentURL", comment.url).add("CommentName", comment.name)
                    .add("CommentTime", comment.time).add("CommentContent", comment.content)
                    .close("Comment");
        }
        return reply.toString();
    }

    private String addComment(Request request) {
        Photo photo = photoOf(request.get("picid"));
        String content = request.get("commentContent");
        String property = "SUCCESS";
        String valid = "TRUE";
        if (photo == null || content == null || content.trim().length() == 0) {
            property = "FAILURE";
            valid = "FALSE";
        } else if (!isOwn(photo.albumId)) {
            valid = "FALSE";
        } else {
            addComment(photo.id, request.get("commentName"),
                    new SimpleDateFormat("yyyy年MM月dd日 HH时mm分").format(new Date()), content);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<AddPicComment property=\"" + property
                + "\" valid=\"" + valid + "\"/>\n";
    }

    private String deletePhoto(Request request) {
        Photo photo = photoOf(request.get("picId"));
        if (photo == null || !isOwn(photo.albumId)) {
            return new XmlReply("DeletePicture", "FAILURE").toString();
        }
        photos.remove(Integer.valueOf(photo.id));
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).picId.equals(photo.id)) {
                comments.remove(i);
            }
        }
        Album album = albums.get(Integer.valueOf(photo.albumId));
        if (photo.url.equals(album.cover)) {
            album.cover = null;
        }
        return new XmlReply("DeletePicture", "SUCCESS").toString();
    }

    private String setCover(Request request) {
        String albumId = request.get("albumid");
        boolean isSet = false;
        if (isOwn(albumId)) {
            for (Photo photo : photosOf(albumId)) {
                if (photo.url.equals(request.get("photourl"))) {
                    albums.get(Integer.valueOf(albumId)).cover = photo.url;
                    isSet = true;
                }
            }
        }
        return new XmlReply("SetAlbumCover", "SUCCESS").add("Flag", isSet).toString();
    }

    private String createAlbum(Request request) {
        String name = request.get("albumname");
        XmlReply reply = new XmlReply("NewAlbum", "SUCCESS");
        if (name == null || name.trim().length() == 0) {
            return reply.add("Flag", false).toString();
        }
        Album album = new Album();
        album.id = String.valueOf(albums.lastKey() + 1);
        album.type = "3";
        album.name = name;
        album.isPublic = Boolean.parseBoolean(request.get("ispub"));
        album.needPassword = Boolean.parseBoolean(request.get("ispwd"));
        album.uploadDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        albums.put(Integer.valueOf(album.id), album);
        return reply.add("AlbumSerID", album.id).add("Flag", true).toString();
    }

    private String upload(Request request) {
        String albumId = request.get("albumid");
        String name = request.get("picname");
        if (!isOwn(albumId) || request.part("file") == null || name == null) {
            return XmlReply.error("Flags", "不能上传到该相册");
        }
        Photo photo = new Photo();
        photo.id = String.valueOf(photos.lastKey() + 1);
        photo.albumId = albumId;
        photo.name = name;
        Date now = new Date();
        photo.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
        int dot = name.lastIndexOf('.');
        photo.url = HOST + "/upload/album/" + albumId + "/" + photo.id
                + (dot < 0 ? ".jpg" : name.substring(dot).toLowerCase());
        server.file(photo.url, request.part("file"));
        photos.put(Integer.valueOf(photo.id), photo);
        albums.get(Integer.valueOf(albumId)).uploadDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(now);
        return new XmlReply("Flags", "SUCCESS").add("Flag", true).toString();
    }

    private void addComment(String picId, String name, String time, String content) {
        Comment comment = new Comment();
        comment.picId = picId;
        comment.name = name;
        comment.url = parent.getProperty("UserName").equals(name) ? parent.getProperty("PhotoUrl")
                : otherCommentUrl;
        comment.time = time;
        comment.content = content;
        comments.add(comment);
    }

    /** PictureExplain only when the photo has one: without it the app asks for the photo. */
    private static void addPhoto(XmlReply reply, Photo photo) {
        reply.add("PictureSerID", photo.id).add("AlbumSerID", photo.albumId)
                .add("PictureName", photo.name).add("PictureDate", photo.date);
        if (photo.explain != null) {
            reply.add("PictureExplain", photo.explain);
        }
        reply.add("PictureThumbnailURL", photo.url).add("PictureURL", photo.url);
    }

    /** The set cover, else the newest photo, else the empty cover. */
    private String cover(Album album) {
        if (album.cover != null) {
            return album.cover;
        }
        List<Photo> list = photosOf(album.id);
        return list.isEmpty() ? EMPTY_COVER : list.get(0).url;
    }

    /** The album's photos, newest first. */
    private List<Photo> photosOf(String albumId) {
        List<Photo> list = new ArrayList<Photo>();
        for (Photo photo : photos.descendingMap().values()) {
            if (photo.albumId.equals(albumId)) {
                list.add(photo);
            }
        }
        return list;
    }

    private Photo photoOf(String id) {
        return id == null || !id.matches("\\d+") ? null : photos.get(Integer.valueOf(id));
    }

    private boolean isOwn(String albumId) {
        Album album = albumId == null || !albumId.matches("\\d+") ? null
                : albums.get(Integer.valueOf(albumId));
        return album != null && album.type.equals("3");
    }

    /** Page index (from 0) of pagesize items; index and pagesize -1 give all. */
    private static <T> List<T> page(List<T> list, int index, int pagesize) {
        if (index == -1 && pagesize == -1) {
            return list;
        }
        if (index < 0 || pagesize <= 0) {
            return Collections.emptyList();
        }
        int from = (int) Math.min((long) index * pagesize, list.size());
        return list.subList(from, Math.min(from + pagesize, list.size()));
    }

    private static int number(String text, int otherwise) {
        return text == null || !text.matches("-?\\d+") ? otherwise : Integer.parseInt(text);
    }
}
