/*
 * Drives the conversation list (MessageList) and a single conversation (MessageDetail) against the
 * seeded messages. rows() reads one field from every row through fresh row views. open() finds a
 * conversation by the correspondent's nick and taps the matching on-screen row. The tests cover
 * the order of conversations and messages, sending with server-side refusal of a repeat, deleting
 * a whole conversation or a single message, and that each MessageDetail keeps its own
 * correspondent.
 */
package cz.cylenia.byty.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libs.MessageDetailAdapter;

import org.json.JSONArray;
import org.junit.Test;

/** The conversation list and one conversation (seed: jana writes with karel, petr and eva). */
public class MessagesTest extends AppTestBase {
	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(text(list, i, id));
		return l;
	}

	/** Opens the conversation with 'nick' by tapping its row in the conversation list. */
	private static MessageDetail open(String nick) {
		MessageList ml = start(MessageList.class);
		ListView list = (ListView) ml.findViewById(R.id.msg_list);
		// An unknown nick gives index -1, for which getChildAt returns null, so the tap throws and
		// the test fails.
		assertTrue(list.getChildAt(rows(list, R.id.msglist_item_nick).indexOf(nick)).performClick());
		return follow(ml, MessageDetail.class);
	}

	@Test
	public void conversationListOpensAConversationAndLongPressDeletesOne() {
		Homepage home = login("jana", "jana123");
		// Logged in, cell 7 opens the conversation list.
		MessageList ml = fromHome(home, 7, MessageList.class);
		ListView list = (ListView) ml.findViewById(R.id.msg_list);
		assertEquals(Arrays.asList("karel", "petr", "eva"), rows(list, R.id.msglist_item_nick));

		// The second row opens its conversation, with the correspondent's nick in the title.
		assertTrue(list.getChildAt(1).performClick());
		assertEquals("Vzkazy s uživatelem petr", text(follow(ml, MessageDetail.class), R.id.pasek_title));

		// A long press on a conversation row deletes the whole conversation, with its own toast,
		// and the list reloads without it.
		longPress(list, 0);
		assertTrue(toasted(R.string.msg_del_ok_all));
		assertEquals(Arrays.asList("petr", "eva"), rows((ListView) ml.findViewById(R.id.msg_list), R.id.msglist_item_nick));
	}

	@Test
	public void conversationShowsSendsAndDeletesMessages() {
		login("jana", "jana123");
		MessageDetail md = open("petr");
		ListView list = (ListView) md.findViewById(R.id.msg_list);
		// Messages are listed newest first.
		assertEquals(Arrays.asList("Ano, je volný. Prohlídka je možná v sobotu.", "Dobrý den, je dům v Kuřimi ještě volný?"),
				rows(list, R.id.msglist_item_text));
		// The subject box is filled in as a reply to the conversation's subject.
		assertEquals("Re: Dotaz na dům", text(md, R.id.msg_addsubject));

		// An empty text is refused before sending.
		click(md, R.id.msg_sendmsg);
		assertTrue(toasted(R.string.vyplnte_text_zpravy));
		type(md, R.id.msg_addsubject, "Prohlídka");
		type(md, R.id.msg_writemsg, "Přijdu v sobotu v deset.");
		click(md, R.id.msg_sendmsg);
		assertTrue(toasted(R.string.msg_send_ok));
		// A successful send clears the text box and puts the message at the top.
		assertEquals("", text(md, R.id.msg_writemsg));
		assertEquals("Přijdu v sobotu v deset.", rows(list, R.id.msglist_item_text).get(0));
		// the same text and subject again is refused by the server (10)
		type(md, R.id.msg_writemsg, "Přijdu v sobotu v deset.");
		click(md, R.id.msg_sendmsg);
		assertTrue(toasted(R.string.msg_send_already_sent));
		// Still three messages: the refused repeat is not added.
		assertEquals(3, list.getAdapter().getCount());

		ListView conversations = (ListView) start(MessageList.class).findViewById(R.id.msg_list);
		// The conversation just written moves to the top of the list and shows its new subject.
		assertEquals(Arrays.asList("petr", "karel", "eva"), rows(conversations, R.id.msglist_item_nick));
		assertEquals("Prohlídka", rows(conversations, R.id.msglist_item_subject).get(0));

		login("petr", "petr123");
		md = open("jana");
		list = (ListView) md.findViewById(R.id.msg_list);
		assertEquals("Přijdu v sobotu v deset.", rows(list, R.id.msglist_item_text).get(0));
		// On the recipient's side a long press deletes only that message, with a toast different
		// from the whole-conversation one.
		longPress(list, 0);
		assertTrue(toasted(R.string.msg_del_ok));
		assertEquals(Arrays.asList("Ano, je volný. Prohlídka je možná v sobotu.", "Dobrý den, je dům v Kuřimi ještě volný?"),
				rows((ListView) md.findViewById(R.id.msg_list), R.id.msglist_item_text));
	}

	@Test
	public void aConversationSendsToItsOwnCorrespondentWhileASecondIsOpen() {
		login("jana", "jana123");
		MessageDetail md = open("petr");
		// A second MessageDetail is opened on top; the first must keep its own recipient.
		open("karel");
		type(md, R.id.msg_writemsg, "Přijdu v sobotu v deset.");
		click(md, R.id.msg_sendmsg);
		assertTrue(toasted(R.string.msg_send_ok));
		assertEquals("Přijdu v sobotu v deset.", rows((ListView) md.findViewById(R.id.msg_list), R.id.msglist_item_text).get(0));
		// Its conversation moving to the top confirms who got the message.
		assertEquals("petr", rows((ListView) start(MessageList.class).findViewById(R.id.msg_list), R.id.msglist_item_nick).get(0));
	}

	@Test
	public void aMessageMissingAKeyStillGetsItsRow() throws Exception {
		ListView list = (ListView) start(MessageDetail.class).findViewById(R.id.msg_list);
		// A message with only an id and a text must still render a row with that text.
		list.setAdapter(new MessageDetailAdapter(list.getContext(), new JSONArray("[{\"id\":\"7\",\"text\":\"Ahoj\"}]")));
		assertEquals(Arrays.asList("Ahoj"), rows(list, R.id.msglist_item_text));
	}
}
