/*
 * Shows each info-list adapter in a single-choice ListView on a bare Activity and reads the rows'
 * texts and states by view id. Tests first seed what the adapters read, such as the read-messages
 * preferences, the stub's descriptions or flag images, then lay the list out and inspect its
 * children. show replaces the content view and the shared list field each time, so text always
 * reads the latest list.
 */
package com.tornelia.icedroidplus.core.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.DirectionItemInfo;
import com.tornelia.icedroidplus.core.domain.FloorPlanInfo;
import com.tornelia.icedroidplus.core.domain.GenericSubSection;
import com.tornelia.icedroidplus.core.domain.Money;
import com.tornelia.icedroidplus.core.domain.OrderInfo;
import com.tornelia.icedroidplus.core.domain.PrinterOnInfo;
import com.tornelia.icedroidplus.core.domain.RequestInfo;
import com.tornelia.icedroidplus.core.domain.SectionItemDetail;
import com.tornelia.icedroidplus.core.global.domain.Message;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoListsAdaptersTest {
    @Rule
    public final StubServer stub = new StubServer();

    /**
     * Built when JUnit creates the test instance, which happens before the rule's before() runs,
     * so this Activity exists before the stub clears the singletons.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
    private ListView list;

    /** Shows the adapter in a single-choice ListView of the activity and lays it out. */
    private ListView show(BaseAdapter adapter) {
        list = new ListView(activity);
        // Single choice mode is what lets setItemChecked check a row in the options test.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the layout that creates the row children read by text.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private String text(int row, int id) {
        // row indexes the visible children of the latest shown list, so it equals the adapter
        // position only while the list is scrolled to its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesShowTheReadOnesInactiveAndKeepLineBreaks() {
        // commit writes synchronously, so the adapter already sees m1 as read when it binds; the
        // key is the message id.
        activity.getSharedPreferences(activity.getString(R.string.messages_read_cache), Context.MODE_PRIVATE)
                .edit().putString("m1", "read").commit();
        show(new MessagesAdapter(activity, Arrays.asList(message("m1", "Welcome", "Line one\nLine two"),
                message("m2", "Spa", "Open today"))));

        assertEquals("Welcome", text(0, R.id.MessageItemLayout_Title));
        // The send date 3/15/2025 is shown in short form as 3/15/25.
        assertEquals("3/15/25", text(0, R.id.MessageItemLayout_Date));
        assertEquals("Line one\nLine two", text(0, R.id.MessageItemLayout_Content));
        // A read message's indicator is not activated; the unread m2's is.
        assertFalse(list.getChildAt(0).findViewById(R.id.MessageItemLayout_StatusIndicator).isActivated());
        assertTrue(list.getChildAt(1).findViewById(R.id.MessageItemLayout_StatusIndicator).isActivated());
    }

    @Test
    public void requestsShowTheStatusFromTheDescriptions() {
        stub.answer("/feeds/descriptions/1.json", "{\"requests\":{\"completedStatusLabel\":\"Done\"}}");
        // Loads descriptions 1 from the stub, so the completed status is shown with its Done label
        // instead of the raw status.
        IceDescriptions.loadICEDescriptions(activity, 1);
        RequestInfo request = new RequestInfo();
        request.type = "Towels";
        request.status = "completed";
        // Due dates arrive as MM.dd.yy, so 03.15.25 is shown as 3/15/25.
        request.dueDate = "03.15.25";
        request.dueTime = "9:30 AM";
        request.description = "Two extra towels";
        show(new RequestsAdapter(activity, Arrays.asList(request)));

        assertEquals("Towels", text(0, R.id.requestitemlayout_title));
        assertEquals("Done", text(0, R.id.requestitemlayout_status));
        // The time goes through the same locale printer the adapter uses, so the assertion holds
        // under any test locale.
        assertEquals("3/15/25 " + IceCalendarManager.printTimeWithLocale("9:30 AM"), text(0, R.id.requestitemlayout_date));
        assertEquals("Two extra towels", text(0, R.id.requestitemlayout_content));
    }

    @Test
    public void languagesShowTheirFlagsAndCheckThePersistedOne() {
        // Flag URLs point at the stub, which serves the files under
        // stubs/ice-server/data/feeds/flags; the persisted id 2 is the second language.
        show(new LanguagesAdapter(activity, Arrays.asList(language("1", "English", stub.url("/feeds/flags/en.png")),
                language("2", "Français", stub.url("/feeds/flags/fr.png"))), "2"));
        ImageView flag = list.getChildAt(1).findViewById(R.id.flag);
        // The flag image loads in the background, so the looper is idled for up to 10 s until a
        // drawable is set.
        StubServer.idleUntil(() -> flag.getDrawable() != null);

        assertEquals("Français", text(1, R.id.item));
        assertNotNull(flag.getDrawable());
        assertFalse(list.getChildAt(0).findViewById(R.id.check).isActivated());
        // Only the row whose id matches the persisted one has its check activated.
        assertTrue(list.getChildAt(1).findViewById(R.id.check).isActivated());
    }

    @Test
    public void listsShowTheirRowsTexts() {
        GenericSubSection section = new GenericSubSection();
        section.sectionName = "Dining";
        show(new InfoSectionAdapter(activity, Arrays.asList(section)));
        assertEquals("Dining", text(0, R.id.sectionlistitem_item));

        SectionItemDetail item = new SectionItemDetail();
        item.itemName = "Breakfast hours";
        show(new SubSectionAdapter(activity, new ArrayList<>(Arrays.asList(item))));
        assertEquals("Breakfast hours", text(0, R.id.sectionlistitem_item));

        FloorPlanInfo plan = new FloorPlanInfo();
        plan.name = "Lobby level";
        show(new FloorPlansAdapter(activity, Arrays.asList(plan)));
        assertEquals("Lobby level", text(0, R.id.sectionlistitem_item));

        DirectionItemInfo direction = new DirectionItemInfo();
        direction.directionTo = "Airport";
        show(new MapLocationsAdapter(activity, Arrays.asList(direction)));
        assertEquals("Airport", text(0, R.id.sectionlistitem_item));

        OptionsListAdapter options = new OptionsListAdapter(activity, Arrays.asList("Small", "Large"), "Large");
        // getSelectedPosition gives 1 for Large and that position is checked through the list; the
        // idle redraws the rows with the check.
        show(options).setItemChecked(options.getSelectedPosition(), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Large", text(1, R.id.optionspicker_item));
        assertTrue(((android.widget.Checkable) list.getChildAt(1)).isChecked());

        OrderInfo order = new OrderInfo();
        order.type = "Room service";
        order.dueDate = "03.15.25";
        order.dueTime = "9:30 AM";
        // 12.50 is expected as $12.50 in the charge column.
        order.price = new Money(new BigDecimal("12.50"));
        show(new OrderInfoAdapter(activity, Arrays.asList(order)));
        assertEquals("Room service", text(0, R.id.folioitemlayout_item));
        // Only the date prefix is fixed; the time part follows the locale printer.
        assertTrue(text(0, R.id.folioitemlayout_date).startsWith("3/15/25 "));
        assertEquals("$12.50", text(0, R.id.folioitemlayout_charge));

        PrinterOnInfo printer = new PrinterOnInfo();
        printer.organizationName = "Business Centre";
        printer.printerModel = "LaserJet";
        printer.address = "Floor 2";
        show(new PrinterAdapter(activity, Arrays.asList(printer)));
        assertEquals("Business Centre", text(0, R.id.printeritemlayout_orgname));
        assertEquals("LaserJet", text(0, R.id.printeritemlayout_model));
        assertEquals("Floor 2", text(0, R.id.printeritemlayout_address));
    }

    private static Message message(String id, String subject, String content) {
        Message message = new Message();
        message.messageId = id;
        message.messageSubject = subject;
        // Only these four fields are set, with the date in M/d/yyyy form.
        message.sendDateTime = "3/15/2025";
        message.messageContent = content;
        return message;
    }

    private static PropertyLanguage language(String id, String name, String flag) {
        PropertyLanguage language = new PropertyLanguage();
        // This id is what LanguagesAdapter compares with the persisted id to choose the checked
        // row.
        language.mId = id;
        language.mDisplayName = name;
        language.mFlag = flag;
        return language;
    }
}
