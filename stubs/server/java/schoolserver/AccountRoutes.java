/*
 * Part of the school server's stand-in (see SchoolServer): the parent account, seeded from
 * stubs/server/data/account.properties, with login and logout.
 */
package schoolserver;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class AccountRoutes {

    /** The login reply's elements after Cookie, each read from the seed key of the same name. */
    private static final String[] LOGIN_FIELDS = { "UserID", "UserName", "ChildID", "ChildName",
            "ClassID", "ClassName", "KinderGartenID", "KinderGartenName", "Relationship", "Status",
            "PhotoUrl" };

    private final SchoolServer server;
    /** The seed's keys; the password is held as its MD5 hex digest under passwordMd5. */
    private final Properties parent;

    AccountRoutes(final SchoolServer server) throws IOException {
        this.server = server;
        parent = SchoolServer.seed("account.properties");
        parent.setProperty("passwordMd5", md5(parent.getProperty("password")));
        parent.remove("password");
        server.image(parent.getProperty("PhotoUrl"), 0x4A90D9);

        server.route("parentlogin.ashx", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                return login(request);
            }
        });
        server.sessionRoute("parentlogout.ashx", "Logout", new SchoolServer.Handler() {
            @Override
            public String handle(Request request) {
                server.endSession(request.get("cookie"));
                return new XmlReply("Logout", "SUCCESS").toString();
            }
        });
    }

    /**
     * The parent's data under the login reply's element names (Status is the signature, PhotoUrl
     * the avatar) plus account and passwordMd5, for the areas that read or change it.
     */
    public Properties parent() {
        return parent;
    }

    private String login(Request request) {
        String root = "UserAuthentication";
        if (!parent.getProperty("account").equals(request.get("account"))) {
            return new XmlReply(root, "LOGIN_ACCOUNT_ERROR").add("ErrDescribe", "账号不存在")
                    .toString();
        }
        String password = request.get("password");
        if (password == null || !password.equalsIgnoreCase(parent.getProperty("passwordMd5"))) {
            return new XmlReply(root, "LOGIN_PASSWORD_ERROR").add("ErrDescribe", "密码错误")
                    .toString();
        }
        XmlReply reply = new XmlReply(root, "LOGIN_SUCESS");
        reply.add("Cookie", server.newSession(parent.getProperty("UserID")));
        for (String field : LOGIN_FIELDS) {
            reply.add(field, parent.getProperty(field));
        }
        return reply.toString();
    }

    /** The lower-case hex MD5 digest of the text's UTF-8 bytes. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
