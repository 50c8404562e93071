/*
 * Part of the school server's stand-in (see SchoolServer): the parent's password, signature and
 * avatar changes, kept in the account's data so that the next login returns them; the feedback
 * it keeps; and the app's version, seeded from stubs/server/data/more.properties, with its APK.
 */
package schoolserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MoreRoutes {

    private final SchoolServer server;
    /** The version mobileupdate.ashx reports, under its reply's element names. */
    private final Properties version;
    private final List<String> feedback = new ArrayList<String>();
    private int avatars;

    MoreRoutes(final SchoolServer server) throws IOException {
        this.server = server;
        final Properties parent = server.accounts.parent();
        version = SchoolServer.seed("more.properties");
        server.file(version.getProperty("DownloadUrl"), apk());

        server.sessionRoute("parentupdpwd.ashx", "UpdatePassword", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                String root = "UpdatePassword";
                String password = request.get("password");
                String newPassword = request.get("newpassword");
                if (password == null
                        || !password.equalsIgnoreCase(parent.getProperty("passwordMd5"))) {
                    return XmlReply.error(root, "原密码错误");
                }
                if (newPassword == null || newPassword.length() == 0) {
                    return XmlReply.error(root, "新密码不能为空");
                }
                parent.setProperty("passwordMd5", newPassword.toLowerCase());
                return new XmlReply(root, "UPDATE_SUCESS").toString();
            }
        });
        server.sessionRoute("parentupdatesign.ashx", "UpdateSign", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                if (request.get("sign") == null) {
                    return XmlReply.error("UpdateSign", "签名不能为空");
                }
                parent.setProperty("Status", request.get("sign"));
                return new XmlReply("UpdateSign", "SUCCESS").toString();
            }
        });
        server.sessionRoute("parentaddfeedback.ashx", "SendFeedbackState",
                new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                synchronized (feedback) {
                    feedback.add(request.get("feedback"));
                }
                return new XmlReply("SendFeedbackState", "SUCCESS").toString();
            }
        });
        server.sessionRoute("parentuploadcover.ashx", "Flags", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                byte[] image = request.part("file");
                if (image == null || image.length == 0) {
                    return XmlReply.error("Flags", "没有上传图片");
                }
                String photoUrl = parent.getProperty("PhotoUrl");
                photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf('/') + 1) + "parent"
                        + request.userId + "_" + (++avatars) + ".jpg";
                server.file(photoUrl, image);
                parent.setProperty("PhotoUrl", photoUrl);
                return new XmlReply("Flags", "SUCCESS").add("Flag", "TRUE").toString();
            }
        });
        server.route("mobileupdate.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                XmlReply reply = new XmlReply("Version", "Android");
                for (String field : new String[] { "VersionName", "VersionCode", "DownloadUrl",
                        "UpdateLog" }) {
                    reply.add(field, version.getProperty(field));
                }
                return reply.toString();
            }
        });
    }

    /** The version the server reports; a test may raise VersionCode to offer an update. */
    public Properties version() {
        return version;
    }

    /** The feedback texts received, oldest first. */
    public List<String> feedback() {
        synchronized (feedback) {
            return new ArrayList<String>(feedback);
        }
    }

    /** The APK: a 64 KB placeholder naming the version, so that a download shows progress. */
    private byte[] apk() throws IOException {
        byte[] line = ("school server stand-in APK " + version.getProperty("VersionName") + "\n")
                .getBytes("UTF-8");
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = line[i % line.length];
        }
        return apk;
    }
}
