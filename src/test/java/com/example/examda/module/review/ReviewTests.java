package com.example.examda.module.review;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import com.example.examda.TestHost;
import com.example.examda.entitys.GetMarks;
import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.Store;

/** What the review tests share: the signed-in student, paid orders from test data, course screens and their results. */
public final class ReviewTests {
    /** The seeded student (the users in core.json) and its session. */
    public static final String USER = "100";

    private ReviewTests() {
    }

    /** A fresh store, an empty cart and the student signed in as the login screen leaves it. */
    public static void signedIn() {
        TestHost.startServer();
        ClientController controller = ClientController.getController();
        controller.clearShoppingCart();
        TestHost.login(USER);
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        controller.setMarks(TestHost.app(), marks);
    }

    /** Test data only: an order of the student for the products, paid (stateTf 3) as a payment would leave it. */
    public static Map<String, Object> paidOrder(String... courseIds) {
        List<Object> items = new ArrayList<>();
        for (String id : courseIds) {
            Map<String, Object> c = Store.first("courses", "id", id);
            items.add(Store.row("id", id, "kind", "course", "name", c.get("name"), "goodPrice", c.get("goodPrice"),
                    "oldPrice", c.get("oldPrice"), "buyNum", 1));
        }
        return Store.insert("orders", Store.row("id", "T" + Store.nextId(), "userId", USER, "stateTf", 3, "types", 1,
                "bmTime", "2024-01-01 10:00:00", "items", items, "couponId", "", "redBagId", "", "useInte", 0, "inviteIds", ""));
    }

    /** The stored state of an order: 1 unpaid, 3 paid, 4 deleted. */
    public static int state(String orderId) {
        return ((Number) Store.first("orders", "id", orderId).get("stateTf")).intValue();
    }

    /** NR10 as the course lists open it. */
    public static Intent course(int free, String courseId) {
        return new Intent().putExtra("free", free).putExtra("courseId", courseId).putExtra("myclassid", "0").putExtra("teacherid", "0");
    }

    /** The screen an ActivityGroup shows inside itself (its views are not found through the group's own window). */
    public static Activity shown(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The text typed in the comment box (DialogActivity) as it comes back. */
    public static Intent typed(String text) {
        return new Intent().putExtra("edittext", text);
    }
}
