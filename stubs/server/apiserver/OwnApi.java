package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import static apiserver.Routes.withUser;
import static apiserver.Routes.now;
import static apiserver.CoreApi.num;
import static apiserver.CoreApi.str;

/**
 * Part of the API replacement (see README): login by phone, register, find the password, the account's own
 * settings, messages, daily sign-in, invitations, red bags, coupons and re-study. The users, the
 * login by password, GET_USERINFO and the security level are CoreApi's (table users).
 * <p>
 * Seed tables (stubs/server/data/own.json): feedbackOptions, messages (userId "0" for every device; type 2
 * question bank, 5 assistant, 8 notices), signRewards (the seven days' points, by day), relearnCourses (the
 * course a re-study application is for, by types and typeId). Written here: ownTokens (one a device, cookie
 * OwnToken: the captcha code and the phone, e-mail or third-party login waiting for its next step), smsCodes
 * and emailCodes (the codes "sent"; a test reads them as the user reads the message), feedbacks, signIns,
 * invitations, oauthBindings, relearns, dropRequests, uploads. Red bags are ReviewApi's table redbags,
 * coupons its usercoupons; every change of points writes InformationApi's integralHistory too.
 */
public final class OwnApi implements Routes.Part {
    private static final String HOST = "api.studyhub.example";
    private static final String PASSPORT = "passport.studyhub.example";
    private static final String UPFILE = "upfile.studyhub.example";
    private static final String RULE_COIN = "50";
    private static final String BE_INVITED_COIN = "20";
    private static final Random RANDOM = new Random();

    @Override
    public void register(Routes r) {
        // login by phone, third-party login, register, find the password
        r.on(HOST, "/account/login/dynamic/sendsms", rq -> sendSms(rq, rq.param("mobile"), false));
        r.on(HOST, "/account/login/dynamic/sms", this::telLogin);
        r.on(HOST, "/account/register/dynamic/register", this::telRegister);
        r.on(HOST, "/account/oauth/open/login", this::oauthLogin);
        r.on(HOST, "/account/login/set", this::oauthBind);
        r.on(HOST, "/account/register/checkname", this::checkName);
        r.on(HOST, "/account/register/sendphone", rq -> sendSms(rq, rq.param("phone"), false));
        r.on(HOST, "/account/register", this::register);
        r.on(HOST, "/account/captcha", this::captcha);
        r.on(HOST, "/account/findpwd/verifyAccount", this::verifyAccount);
        r.on(HOST, "/account/findpwd/sendMobile", this::findPwdSend);
        r.on(HOST, "/account/findpwd/VerifyMobile", this::findPwdVerify);
        r.on(HOST, "/account/findpwd/reset", this::findPwdReset);
        r.on(PASSPORT, "/m/register", this::registerPage);
        r.on(PASSPORT, "/m/register/sendcode", rq -> sendSms(rq, rq.param("mobile"), false));
        r.on(PASSPORT, "/m/register/succes", rq -> page("注册成功", "<p>注册成功</p>"));
        // the account's own settings
        r.on(UPFILE, "/upload", this::upload);
        r.prefix(UPFILE, "/files/", this::uploaded);
        r.on(HOST, "/account/setting/savepic", rq -> withUser(rq, u -> set(u, "avatar", rq.param("avatarpic"), "保存成功")));
        r.on(HOST, "/account/setting/setNickName", this::setNickName);
        r.on(HOST, "/account/setting/setGender", this::setGender);
        r.on(HOST, "/account/setting/setLocation", rq -> withUser(rq, u -> set(u, "location", rq.param("province"), "修改成功")));
        r.on(HOST, "/account/setting/sendMobile", this::settingSendMobile);
        r.on(HOST, "/account/setting/bind", this::bindMobile);
        r.on(HOST, "/account/setting/bind/updateVerify", this::verifyOwnMobile);
        r.on(HOST, "/account/setting/sendEmail", this::sendEmail);
        r.on(HOST, "/account/setting/bindEmail", this::bindEmail);
        r.on(HOST, "/account/setting/bindEmail/updateVerify", this::verifyOwnEmail);
        r.on(HOST, "/account/setting/updatePwd", this::modifyPassword);
        r.on(HOST, "/account/setting/init/account", this::setUserPwd);
        r.on(HOST, "/account/oauth/setInfo", this::completeInfo);
        r.on(HOST, "/account/setting/bindUserName", this::bindUserName);
        r.on(HOST, "/account/login/verifyPwd", rq -> withUser(rq, u -> pwdOk(u, rq.param("password"))
                ? Routes.reply(10006, "验证成功") : Routes.reply(10002, "密码错误")));
        r.on(HOST, "/account/setting/bindThree", this::bindThree);
        r.on(HOST, "/account/setting/relieveBindThree", this::relieveThree);
        r.on(HOST, "/study/feedback/getoption", rq -> Routes.ok(Store.table("feedbackOptions")));
        r.on(HOST, "/study/feedback/add", this::addFeedback);
        // messages
        r.on(HOST, "/push/api/getUnreadMessageTotal", this::unreadMessages);
        r.on(HOST, "/push/api/getMessageList", this::messageList);
        r.on(HOST, "/push/api/DeleteMessage", this::deleteMessages);
        // sign-in, invitations, red bags, coupons
        r.on(HOST, "/account/login/signInDate", this::monthSigns);
        r.on(HOST, "/account/login/signInNew", this::signIn);
        r.on(HOST, "/account/setting/invitationCode", this::invitationCode);
        r.on(HOST, "/account/setting/BindCode", this::bindCode);
        r.on(HOST, "/v1/course/order/getvouchers", this::vouchers);
        r.on(HOST, "/v1/course/order/getusercoupon", this::coupons);
        // re-study and dropping a course
        r.prefix(HOST, "/v1/course/myclass/getrelearn/", this::relearn);
        r.on(HOST, "/v1/course/myclass/addrelearn", this::addRelearn);
        r.prefix(HOST, "/v1/course/myclass/canceldown/", this::cancelDown);
        r.on("m.courses.example", "/webapp/course/sevenday/1", rq -> page("七天无理由退课",
                "<p>购买课程七天内、学习不超过三个课时的，可申请无理由退课，课程费用原路退回。</p>"));
    }

    // ---------------------------------------------------------------- login by phone, third parties

    /** Sends a 6-digit code to a valid mobile number (kept in smsCodes); checked against the captcha when asked. */
    private Object sendSms(Request r, String mobile, boolean captcha) {
        if (!isMobile(mobile)) return Routes.reply(10002, "手机号格式不正确");
        if (captcha && !captchaOk(r)) return Routes.reply(10002, "图片验证码错误");
        Store.insert("smsCodes", Store.row("mobile", mobile, "code", String.format("%06d", RANDOM.nextInt(1000000))));
        token(r).put("mobile", mobile);
        return Routes.reply(1, "验证码已发送");
    }

    /** Logs the owner of the mobile in; a number with no account waits (10200) for telRegister. */
    private Object telLogin(Request r) {
        String mobile = r.param("mobile");
        if (!codeOk("smsCodes", "mobile", mobile, r.param("code"))) return Routes.reply(10002, "验证码错误");
        Map<String, Object> u = Store.first("users", "mobile", mobile);
        if (u == null) {
            token(r).put("registerMobile", mobile);
            return Routes.reply(10200, "该手机号尚未注册，是否继续登录？");
        }
        return login(r, u);
    }

    /** Makes the account of the mobile number that telLogin checked, and logs it in. */
    private Object telRegister(Request r) {
        String mobile = str(token(r).remove("registerMobile"));
        if (mobile.isEmpty()) return Routes.reply(10002, "请先验证手机号");
        Map<String, Object> u = Store.first("users", "mobile", mobile);
        return login(r, u != null ? u : newUser("", "", mobile, "手机用户" + mobile.substring(7)));
    }

    /** Logs in the account bound to the third-party id; none waits (10200) for oauthBind. */
    private Object oauthLogin(Request r) {
        String from = str(r.param("from"));
        String openId = "wechat".equals(from) ? str(r.param("unionid")) : str(r.param("openId"));
        Map<String, Object> bound = null;
        for (Map<String, Object> b : Store.find("oauthBindings", "openId", openId)) {
            if (from.equals(b.get("openType"))) bound = b;
        }
        if (bound != null && Store.first("users", "userId", bound.get("userId")) != null) {
            return login(r, Store.first("users", "userId", bound.get("userId")));
        }
        Map<String, Object> t = token(r);
        t.put("openType", from);
        t.put("openId", openId);
        return Routes.reply(10200, "该账号尚未绑定");
    }

    /** Binds the waiting third-party id to the named account (checked), or to a new account when none is named. */
    private Object oauthBind(Request r) {
        Map<String, Object> t = token(r);
        if (str(t.get("openId")).isEmpty()) return Routes.reply(10002, "请先使用第三方账号登录");
        Map<String, Object> u;
        if (str(r.param("username")).isEmpty()) {
            u = newUser("", "", "", "新用户");
            u.put("isThreeUser", true);
        } else {
            u = account(r.param("username"));
            if (u == null || !pwdOk(u, r.param("password"))) return Routes.reply(10002, "用户名或密码错误");
        }
        bindThird(u, str(t.remove("openType")), str(t.remove("openId")));
        return login(r, u);
    }

    // ---------------------------------------------------------------- register

    private Object checkName(Request r) {
        String name = r.param("username");
        if (!isMobile(name)) return Routes.reply(10002, "请输入正确的手机号");
        if (account(name) != null) return Routes.reply(10002, "该手机号已注册");
        return Routes.reply(1, "该手机号可以注册");
    }

    /** Registers the mobile number (user name) with the password, when the code sent to it is right. */
    private Object register(Request r) {
        String mobile = r.param("username");
        if (!codeOk("smsCodes", "mobile", mobile, r.param("code"))) return Routes.reply(10002, "验证码错误");
        if (account(mobile) != null) return Routes.reply(10002, "该手机号已注册");
        if (str(r.param("pwd")).length() < 6) return Routes.reply(10002, "密码不能少于6位");
        return login(r, newUser(mobile, r.param("pwd"), mobile, mobile));
    }

    /**
     * The register web page: GET shows the form (its "get code" posts to /m/register/sendcode); POST registers
     * like the app's REGISTER and goes on to /m/register/succes, where the app takes the login over.
     */
    private Object registerPage(Request r) {
        if ("POST".equals(r.method)) {
            String mobile = r.param("mobile");
            String error = !codeOk("smsCodes", "mobile", mobile, r.param("code")) ? "验证码错误"
                    : account(mobile) != null ? "该手机号已注册"
                    : str(r.param("pwd")).length() < 6 ? "密码不能少于6位" : null;
            if (error == null) {
                r.setCookie("origin", "android");
                login(r, newUser(mobile, r.param("pwd"), mobile, mobile));
                r.status(302);
                r.setHeader("Location", "/m/register/succes?origin=android");
                return "";
            }
            return page("注册", "<p>" + error + "</p><p><a href=\"/m/register?origin=android\">返回</a></p>");
        }
        return page("注册", "<form method=\"post\" action=\"/m/register?origin=android\">"
                + "<p><input name=\"mobile\" placeholder=\"手机号\"></p>"
                + "<p><input name=\"code\" placeholder=\"短信验证码\"> <button formaction=\"/m/register/sendcode\">获取验证码</button></p>"
                + "<p><input name=\"pwd\" type=\"password\" placeholder=\"设置密码（6位以上）\"></p>"
                + "<p><button>注册</button></p></form>"
                + "<p><a href=\"javascript:android.returnFastLogin(document.forms[0].mobile.value)\">已有账号，快速登录</a></p>");
    }

    // ---------------------------------------------------------------- captcha, find the password

    /** A fresh 4-digit captcha for this device (cookie OwnToken), as a PNG of seven-segment digits. */
    private Object captcha(Request r) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        token(r).put("captcha", code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 40; y++) image.setRGB(x, y, 0xf2f2f2);
        // segments a..g of each digit, as in a seven-segment display
        String[] segments = { "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg" };
        int[][] boxes = { { 2, 0, 12, 2 }, { 12, 2, 2, 12 }, { 12, 16, 2, 12 }, { 2, 28, 12, 2 }, { 0, 16, 2, 12 },
                { 0, 2, 2, 12 }, { 2, 14, 12, 2 } };
        for (int i = 0; i < 4; i++) {
            for (char s : segments[code.charAt(i) - '0'].toCharArray()) {
                int[] b = boxes[s - 'a'];
                for (int x = 0; x < b[2]; x++) for (int y = 0; y < b[3]; y++) image.setRGB(10 + i * 22 + b[0] + x, 5 + b[1] + y, 0x333333);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Routes.raw(png.toByteArray(), "image/png");
    }

    /** Step 1: the account (mobile, user name or e-mail) exists and the captcha is right. */
    private Object verifyAccount(Request r) {
        if (!captchaOk(r)) return Routes.reply(10002, "图片验证码错误");
        Map<String, Object> u = account(r.param("account"));
        if (u == null) return Routes.reply(10002, "该账号不存在");
        Map<String, Object> t = token(r);
        t.put("findUser", u.get("userId"));
        t.remove("findVerified");
        return Routes.reply(1, "验证成功");
    }

    /** Step 2: the code goes to the account's own mobile number. */
    private Object findPwdSend(Request r) {
        Map<String, Object> u = Store.first("users", "userId", token(r).get("findUser"));
        if (u == null) return Routes.reply(10002, "请先验证账号");
        if (!str(u.get("mobile")).equals(r.param("phone"))) return Routes.reply(10002, "该手机号不是账号绑定的手机号");
        return sendSms(r, r.param("phone"), false);
    }

    private Object findPwdVerify(Request r) {
        Map<String, Object> t = token(r);
        Map<String, Object> u = Store.first("users", "userId", t.get("findUser"));
        if (u == null || !codeOk("smsCodes", "mobile", u.get("mobile"), r.param("code"))) return Routes.reply(10002, "验证码错误");
        t.put("findVerified", true);
        return Routes.reply(1, "验证成功");
    }

    private Object findPwdReset(Request r) {
        Map<String, Object> t = token(r);
        Map<String, Object> u = Store.first("users", "userId", t.get("findUser"));
        if (u == null || !Boolean.TRUE.equals(t.get("findVerified"))) return Routes.reply(10002, "请先验证手机");
        if (str(r.param("password")).length() < 6) return Routes.reply(10002, "密码不能少于6位");
        u.put("pwd", r.param("password"));
        t.remove("findUser");
        t.remove("findVerified");
        return Routes.reply(1, "密码重置成功，请使用新密码登录");
    }

    // ---------------------------------------------------------------- the account's own settings

    /** Keeps the uploaded files and answers their addresses (served at /files/<id>). */
    private Object upload(Request r) {
        List<String> urls = new ArrayList<>();
        for (Request.FilePart f : r.files.values()) {
            long id = Store.nextId();
            Store.insert("uploads", Store.row("id", String.valueOf(id), "name", f.filename, "bytes", f.bytes));
            urls.add("http://" + UPFILE + "/files/" + id + "_" + f.filename);
        }
        if (urls.isEmpty()) return Routes.reply(10002, "请选择要上传的文件");
        return Routes.ok(urls);
    }

    private Object uploaded(Request r) {
        String id = r.path.substring("/files/".length()).replaceFirst("_.*", "");
        Map<String, Object> f = Store.first("uploads", "id", id);
        if (f == null) {
            r.status(404);
            return Routes.reply(0, "no such file");
        }
        return Routes.raw((byte[]) f.get("bytes"), "application/octet-stream");
    }

    private Object setNickName(Request r) {
        String nick = str(r.param("nickname")).trim();
        if (nick.isEmpty() || nick.length() > 20) return Routes.reply(10002, "昵称须为1-20个字");
        return withUser(r, u -> set(u, "nickName", nick, "修改成功"));
    }

    /** gender: 0 secret, 1 male, 2 female (the app's User reads it as shenfen). */
    private Object setGender(Request r) {
        int gender = r.intParam("gender", -1);
        if (gender < 0 || gender > 2) return Routes.reply(10002, "性别不正确");
        return withUser(r, u -> set(u, "shenfen", gender, "修改成功"));
    }

    /** O18 sends the code to a new number; NO05 (v=1) first checks the captcha, or sends to the bound number. */
    private Object settingSendMobile(Request r) {
        return withUser(r, u -> {
            String mobile = r.param("mobile");
            Map<String, Object> owner = Store.first("users", "mobile", mobile);
            if (owner != null && owner != u) return Routes.reply(10002, "该手机号已被其他账号绑定");
            return sendSms(r, mobile, "1".equals(r.param("v")));
        });
    }

    /** Binds the number that the code was sent to: O18 gives the number and the password; NO05 (v=1) neither. */
    private Object bindMobile(Request r) {
        return withUser(r, u -> {
            String mobile = str("1".equals(r.param("v")) ? token(r).get("mobile") : r.param("mobile"));
            if (!"1".equals(r.param("v")) && !pwdOk(u, r.param("password"))) return Routes.reply(10002, "密码错误");
            if (mobile.isEmpty() || !codeOk("smsCodes", "mobile", mobile, r.param("code"))) return Routes.reply(10002, "验证码错误");
            u.put("mobile", mobile);
            u.put("isbindmobile", true);
            return Routes.reply(10006, "手机绑定成功");
        });
    }

    /** The code sent to the account's bound number (changing the phone, step 1). */
    private Object verifyOwnMobile(Request r) {
        return withUser(r, u -> codeOk("smsCodes", "mobile", u.get("mobile"), r.param("code"))
                ? Routes.reply(1, "验证成功") : Routes.reply(10002, "验证码错误"));
    }

    private Object sendEmail(Request r) {
        return withUser(r, u -> {
            String email = str(r.param("email"));
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Routes.reply(10002, "邮箱格式不正确");
            if ("1".equals(r.param("v")) && !captchaOk(r)) return Routes.reply(10002, "图片验证码错误");
            Store.insert("emailCodes", Store.row("email", email, "code", String.format("%06d", RANDOM.nextInt(1000000))));
            token(r).put("email", email);
            return Routes.reply(1, "验证码已发送到您的邮箱");
        });
    }

    private Object bindEmail(Request r) {
        return withUser(r, u -> {
            String email = str(r.param("email"));
            if (!pwdOk(u, r.param("password"))) return Routes.reply(10002, "密码错误");
            if (!email.equals(token(r).get("email")) || !codeOk("emailCodes", "email", email, r.param("code"))) {
                return Routes.reply(10002, "验证码错误");
            }
            u.put("email", email);
            u.put("isbindemail", true);
            return Routes.reply(10006, "邮箱绑定成功");
        });
    }

    private Object verifyOwnEmail(Request r) {
        return withUser(r, u -> codeOk("emailCodes", "email", u.get("email"), r.param("code"))
                ? Routes.reply(1, "验证成功") : Routes.reply(10002, "验证码错误"));
    }

    private Object modifyPassword(Request r) {
        return withUser(r, u -> {
            if (!pwdOk(u, r.param("oldPwd"))) return Routes.reply(10002, "当前密码错误");
            if (str(r.param("newPwd")).length() < 6) return Routes.reply(10002, "密码不能少于6位");
            u.put("pwd", r.param("newPwd"));
            return Routes.reply(10006, "密码修改成功");
        });
    }

    /** NO08: sets the user name and/or the password (an empty one stays as it was). */
    private Object setUserPwd(Request r) {
        return withUser(r, u -> {
            String error = setAccount(u, str(r.param("userName")), str(r.param("password")));
            return error != null ? Routes.reply(10002, error) : Routes.reply(1, "设置成功");
        });
    }

    /** O20: a third-party account sets its user name and password. */
    private Object completeInfo(Request r) {
        return withUser(r, u -> {
            if (str(r.param("userName")).isEmpty() || str(r.param("pwd")).isEmpty()) return Routes.reply(10002, "请输入用户名和密码");
            String error = setAccount(u, r.param("userName"), r.param("pwd"));
            return error != null ? Routes.reply(10002, error) : Routes.reply(1, "设置成功");
        });
    }

    /** O20: the third-party login (openType, openId) is bound to an existing account, which is checked. */
    private Object bindUserName(Request r) {
        Map<String, Object> u = account(r.param("userName"));
        if (u == null || !pwdOk(u, r.param("password"))) return Routes.reply(10002, "用户名或密码错误");
        if (!str(r.param("openType")).isEmpty()) bindThird(u, r.param("openType"), str(r.param("openId")));
        u.put("isUpdatePwd", true);
        return Routes.reply(1, "绑定成功");
    }

    private Object bindThree(Request r) {
        return withUser(r, u -> {
            if (flag(r.param("openType")) == null || str(r.param("openId")).isEmpty()) return Routes.reply(10002, "绑定失败");
            bindThird(u, r.param("openType"), r.param("openId"));
            return Routes.reply(10006, "绑定成功");
        });
    }

    private Object relieveThree(Request r) {
        return withUser(r, u -> {
            String type = str(r.param("openType"));
            if (flag(type) == null) return Routes.reply(10002, "解除绑定失败");
            Store.table("oauthBindings").removeIf(b -> str(b.get("userId")).equals(str(u.get("userId")))
                    && type.equals(b.get("openType")));
            u.put(flag(type), false);
            return Routes.reply(10006, "解除绑定成功");
        });
    }

    /** Keeps the feedback; a user's first one earns 10 points ("list" is the points won, "0" for none). */
    private Object addFeedback(Request r) {
        if (str(r.param("content")).trim().isEmpty()) return Routes.reply(10002, "请填写反馈内容");
        Map<String, Object> u = Store.first("users", "userId", r.userId());
        int reward = u != null && Store.find("feedbacks", "userId", u.get("userId")).isEmpty() ? 10 : 0;
        Store.insert("feedbacks", Store.row("userId", u == null ? "0" : u.get("userId"), "content", r.param("content"),
                "contact", r.param("contact"), "typeId", r.param("typeId"), "addTime", now()));
        if (reward > 0) InformationApi.addPoints(u, reward, 0, "意见反馈", "意见反馈赠送积分");
        return Routes.ok(String.valueOf(reward));
    }

    // ---------------------------------------------------------------- messages

    /** The messages of the user (and those for every device), newest first. */
    private static List<Map<String, Object>> messages(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : Store.table("messages")) {
            String to = str(m.get("userId"));
            if (to.equals("0") || to.equals(str(userId))) list.add(m);
        }
        list.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("addTime"))).reversed());
        return list;
    }

    /** One row a message type that the user has: the unread count and the newest message's description. */
    private Object unreadMessages(Request r) {
        List<Object> types = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        List<Map<String, Object>> mine = messages(r.param("userid"));
        for (Map<String, Object> m : mine) {
            long type = num(m.get("type"));
            if (seen.contains(type)) continue;
            seen.add(type);
            long unread = mine.stream().filter(x -> num(x.get("type")) == type && !Boolean.TRUE.equals(x.get("read"))).count();
            types.add(Store.row("type", type, "unreadNum", unread, "description", m.get("description")));
        }
        return Routes.ok(types);
    }

    /** One page (page, pageSize) of the user's messages of the type; they count as read from now on. */
    private Object messageList(Request r) {
        List<Map<String, Object>> rows = messages(r.param("userid"));
        rows.removeIf(m -> num(m.get("type")) != r.intParam("type", 0));
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        List<Map<String, Object>> shown = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
        for (Map<String, Object> m : shown) m.put("read", true);
        Map<String, Object> answer = Routes.ok(new ArrayList<>(shown));
        answer.put("count", rows.size());
        answer.put("pgIndex", page);
        answer.put("pgSize", size);
        return answer;
    }

    /** Deletes the user's own messages among ids (those for every device stay). */
    private Object deleteMessages(Request r) {
        List<String> ids = List.of(str(r.param("ids")).split(","));
        String userId = str(r.param("userId"));
        boolean removed = Store.table("messages").removeIf(m -> ids.contains(str(m.get("id")))
                && !userId.equals("0") && userId.equals(str(m.get("userId"))));
        return removed ? Routes.reply(1, "删除成功") : Routes.reply(10002, "没有可删除的消息");
    }

    // ---------------------------------------------------------------- sign-in

    private static List<Integer> rewards() {
        List<Map<String, Object>> rows = new ArrayList<>(Store.table("signRewards"));
        rows.sort(Comparator.comparing(row -> num(row.get("day"))));
        List<Integer> scores = new ArrayList<>();
        for (Map<String, Object> row : rows) scores.add((int) num(row.get("score")));
        return scores;
    }

    private static boolean signed(Object userId, LocalDate day) {
        for (Map<String, Object> s : Store.find("signIns", "userId", userId)) {
            if (day.toString().equals(s.get("date"))) return true;
        }
        return false;
    }

    /** Days signed one after another up to today (or up to yesterday while today is not signed yet). */
    private static int streak(Object userId) {
        LocalDate day = LocalDate.now();
        if (!signed(userId, day)) day = day.minusDays(1);
        int n = 0;
        while (signed(userId, day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** The month's sign-ins (one entry a day, 1 signed), the month's count, the streak, today and the rewards. */
    private Object monthSigns(Request r) {
        return withUser(r, u -> {
            int year = r.intParam("year", 0), month = r.intParam("month", 0);
            LocalDate first = year > 0 && month >= 1 && month <= 12 ? LocalDate.of(year, month, 1) : LocalDate.now().withDayOfMonth(1);
            List<Integer> days = new ArrayList<>();
            int count = 0;
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                boolean s = signed(u.get("userId"), d);
                days.add(s ? 1 : 0);
                count += s ? 1 : 0;
            }
            return Routes.ok(Store.row("signInDate", days, "logCount", count, "serieslogNum", streak(u.get("userId")),
                    "logDate", LocalDate.now().toString(), "scoreArr", rewards()));
        });
    }

    /** Signs today in: the reward of the streak's day in the seven-day cycle goes to the user's points. */
    private Object signIn(Request r) {
        return withUser(r, u -> {
            if (signed(u.get("userId"), LocalDate.now())) return Routes.reply(10002, "今天已经签到过了");
            Store.insert("signIns", Store.row("userId", u.get("userId"), "date", LocalDate.now().toString()));
            List<Integer> scores = rewards();
            int streak = streak(u.get("userId"));
            int reward = scores.get((streak - 1) % scores.size());
            InformationApi.addPoints(u, reward, 8, "每日签到", "签到赠送积分");
            u.put("isLoginRewardNum", true);
            return Routes.ok(Store.row("allIntegral", u.get("integral"), "tomorrowScore", scores.get(streak % scores.size())));
        });
    }

    // ---------------------------------------------------------------- invitations, red bags, coupons

    private static String inviteCode(Map<String, Object> u) {
        return "YQ" + str(u.get("userId"));
    }

    /**
     * The user's code and friends invited; invitationStatus 1 when someone used the code, 3 when the user has
     * entered a friend's code, else 0. A guest gets userId "0".
     */
    private Object invitationCode(Request r) {
        String rules = "1. 好友注册时填写您的邀请码，好友得" + BE_INVITED_COIN + "学币，您得" + RULE_COIN
                + "学币；\n2. 每个账号只能填写一次邀请码。";
        Map<String, Object> u = Store.first("users", "userId", r.userId());
        if (u == null) return Routes.ok(Store.row("userId", "0", "msg", rules));
        int invited = Store.find("invitations", "inviterId", u.get("userId")).size();
        int status = invited > 0 ? 1 : Store.first("invitations", "userId", u.get("userId")) != null ? 3 : 0;
        return Routes.ok(Store.row("code", inviteCode(u), "invitationCount", String.valueOf(invited),
                "invitationCoin", String.valueOf(invited * Integer.parseInt(RULE_COIN)), "userId", u.get("userId"),
                "invitationRuleCoin", RULE_COIN, "beInvitationRuleCoin", BE_INVITED_COIN, "msg", rules,
                "invitationStatus", status));
    }

    /** Enters a friend's code once: both get their coins. */
    private Object bindCode(Request r) {
        return withUser(r, u -> {
            String code = str(r.param("code")).trim();
            Map<String, Object> inviter = null;
            for (Map<String, Object> x : Store.table("users")) if (inviteCode(x).equalsIgnoreCase(code)) inviter = x;
            if (inviter == null) return Routes.reply(10002, "邀请码不存在");
            if (inviter == u) return Routes.reply(10002, "不能填写自己的邀请码");
            if (Store.first("invitations", "userId", u.get("userId")) != null) return Routes.reply(10002, "您已经填写过邀请码");
            Store.insert("invitations", Store.row("userId", u.get("userId"), "inviterId", inviter.get("userId"), "addTime", now()));
            InformationApi.addPoints(u, Long.parseLong(BE_INVITED_COIN), 0, "填写邀请码", "填写好友邀请码赠送积分");
            InformationApi.addPoints(inviter, Long.parseLong(RULE_COIN), 0, "邀请好友", "邀请好友注册赠送积分");
            return Routes.reply(1, "填写成功");
        });
    }

    /** The user's red bags (ReviewApi's redbags); for an order (ordersId) only the unused ones. */
    private Object vouchers(Request r) {
        return withUser(r, u -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> b : Store.find("redbags", "userId", u.get("userId"))) {
                if (r.param("ordersId") != null && num(b.get("used")) != 0) continue;
                list.add(Store.row("id", b.get("id"), "couponId", b.get("id"), "pice", b.get("price"),
                        "yxqDate", str(b.get("yxqDate")), "isUse", num(b.get("used")), "userId", u.get("userId"),
                        "types", num(b.get("types")), "typesName", b.getOrDefault("typesName", "红包"),
                        "money", str(b.get("money")), "classIds", str(b.get("classIds")),
                        "classNameStr", str(b.get("classNameStr")), "isOnlyMobile", num(b.get("isOnlyMobile"))));
            }
            return list.isEmpty() ? Routes.reply(1, "您还没有红包，参加活动即可领取") : Routes.ok(list);
        });
    }

    /** The user's coupons (ReviewApi's usercoupons); one past its expiresDate is overdue. */
    private Object coupons(Request r) {
        return withUser(r, u -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : Store.find("usercoupons", "userId", u.get("userId"))) {
                String expires = str(c.get("expiresDate"));
                boolean overdue = !expires.isEmpty() && expires.compareTo(LocalDate.now().toString()) < 0;
                list.add(Store.row("name", c.get("html"), "price", c.get("pirce"), "expiresDate", expires,
                        "isUse", num(c.get("used")), "isOverdue", overdue ? 1 : 0));
            }
            return Routes.ok(list);
        });
    }

    // ---------------------------------------------------------------- re-study, dropping a course

    /** The user's application for the course (path .../{types}/{typeId}), or a new one (state 1). */
    private Object relearn(Request r) {
        String[] parts = r.path.split("/");
        String types = parts[parts.length - 2], typeId = parts[parts.length - 1];
        return withUser(r, u -> {
            for (Map<String, Object> a : Store.find("relearns", "userId", u.get("userId"))) {
                if (str(a.get("types")).equals(types) && str(a.get("typeId")).equals(typeId)) return Routes.ok(a);
            }
            for (Map<String, Object> c : Store.find("relearnCourses", "typeId", typeId)) {
                if (str(c.get("types")).equals(types)) {
                    return Routes.ok(Store.row("types", num(types), "typeId", num(typeId), "relearnName", c.get("relearnName"), "state", 1));
                }
            }
            return Routes.ok(null);
        });
    }

    /** Takes the application (name, phone, 18-character ID card, ticket, area, photos) for review (state 2). */
    private Object addRelearn(Request r) {
        return withUser(r, u -> {
            String error = str(r.param("trueName")).isEmpty() ? "请输入真实姓名"
                    : !isMobile(r.param("mobilePhone")) ? "请输入正确的手机号"
                    : str(r.param("sfzCard")).length() != 18 ? "请输入正确的身份证号"
                    : str(r.param("imgPath")).isEmpty() || "null".equals(r.param("imgPath")) ? "请至少上传一张照片" : null;
            if (error != null) return Routes.reply(10002, error);
            Map<String, Object> course = null;
            for (Map<String, Object> c : Store.find("relearnCourses", "typeId", r.param("typeId"))) {
                if (str(c.get("types")).equals(r.param("types"))) course = c;
            }
            Store.table("relearns").removeIf(a -> str(a.get("userId")).equals(str(u.get("userId")))
                    && str(a.get("types")).equals(r.param("types")) && str(a.get("typeId")).equals(r.param("typeId")));
            Map<String, Object> a = Store.row("userId", u.get("userId"), "state", 2, "remark", "",
                    "relearnName", course == null ? "" : course.get("relearnName"));
            for (String key : new String[] { "typeId", "types", "trueName", "mobilePhone", "sfzCard", "zkzCard", "area", "imgPath" }) {
                a.put(key, r.param(key));
            }
            Store.insert("relearns", a);
            return Routes.reply(1, "申请已提交，请等待审核");
        });
    }

    /** Asks to drop the user's course (path .../canceldown/{id}), once. */
    private Object cancelDown(Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        return withUser(r, u -> {
            if (id.isEmpty() || "null".equals(id)) return Routes.reply(10002, "没有这门课程");
            for (Map<String, Object> d : Store.find("dropRequests", "userId", u.get("userId"))) {
                if (id.equals(d.get("myClassId"))) return Routes.reply(10002, "已经提交过退课申请");
            }
            Store.insert("dropRequests", Store.row("userId", u.get("userId"), "myClassId", id, "addTime", now()));
            return Routes.reply(1, "退课申请已提交");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Object login(Request r, Map<String, Object> u) {
        r.setCookie("ASP.NET_SessionId", Store.login(u.get("userId")));
        return Routes.ok(CoreApi.userJson(u));
    }

    private static Map<String, Object> newUser(String userName, String pwd, String mobile, String nickName) {
        return Store.insert("users", Store.row("userId", String.valueOf(Store.nextId()), "userName", userName, "pwd", pwd,
                "nickName", nickName, "trueName", "", "avatar", "", "roleTypeId", 1, "isbindmobile", !mobile.isEmpty(),
                "integral", 0, "location", "", "shenfen", 0, "appFirstLogin", true, "appFirstLoginRewardIntegral", "20",
                "mobile", mobile, "isbindemail", false, "email", "", "isBindQQ", false, "isBindSinawb", false,
                "isBindWechat", false, "isLoginRewardNum", false, "isUpdatePwd", !pwd.isEmpty(), "isThreeUser", false,
                "integralValue", 0, "roleIds", List.of(1)));
    }

    /** The user whose user name, mobile or e-mail this is. */
    private static Map<String, Object> account(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        for (Map<String, Object> u : Store.table("users")) {
            if (name.equals(u.get("userName")) || name.equals(u.get("mobile")) || name.equals(u.get("email"))) return u;
        }
        return null;
    }

    private static boolean pwdOk(Map<String, Object> u, String pwd) {
        return !str(u.get("pwd")).isEmpty() && str(u.get("pwd")).equals(pwd);
    }

    /** Sets the user name (unique, 4-20 letters, digits or _) and/or the password (6-20); null when done. */
    private static String setAccount(Map<String, Object> u, String userName, String pwd) {
        if (!userName.isEmpty()) {
            if (!userName.matches("[A-Za-z0-9_]{4,20}")) return "用户名须为4-20位字母、数字或下划线";
            Map<String, Object> other = account(userName);
            if (other != null && other != u) return "该用户名已被使用";
        }
        if (!pwd.isEmpty() && (pwd.length() < 6 || pwd.length() > 20)) return "密码须为6-20位";
        if (!userName.isEmpty()) u.put("userName", userName);
        if (!pwd.isEmpty()) {
            u.put("pwd", pwd);
            u.put("isUpdatePwd", true);
        }
        return null;
    }

    private static Object set(Map<String, Object> u, String key, Object value, String msg) {
        u.put(key, value == null ? "" : value);
        return Routes.reply(1, msg);
    }

    /** The User flag of a third party: qq, sina or wechat. */
    private static String flag(String openType) {
        return "qq".equals(openType) ? "isBindQQ" : "sina".equals(openType) ? "isBindSinawb"
                : "wechat".equals(openType) ? "isBindWechat" : null;
    }

    private static void bindThird(Map<String, Object> u, String openType, String openId) {
        Store.insert("oauthBindings", Store.row("userId", u.get("userId"), "openType", openType, "openId", openId));
        if (flag(openType) != null) u.put(flag(openType), true);
    }

    /** This device's row of ownTokens, by the cookie OwnToken (set when missing). */
    private static Map<String, Object> token(Request r) {
        String id = r.cookies.get("OwnToken");
        Map<String, Object> t = id == null ? null : Store.first("ownTokens", "token", id);
        if (t == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            t = Store.insert("ownTokens", Store.row("token", id));
            r.setCookie("OwnToken", id);
            r.cookies.put("OwnToken", id);
        }
        return t;
    }

    private static boolean captchaOk(Request r) {
        String code = str(token(r).remove("captcha"));
        return !code.isEmpty() && code.equals(r.param("code"));
    }

    /** The code is the last one sent to the address. */
    private static boolean codeOk(String table, String key, Object address, String code) {
        List<Map<String, Object>> sent = Store.find(table, key, address);
        return address != null && !sent.isEmpty() && str(sent.get(sent.size() - 1).get("code")).equals(code);
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>";
    }
}
