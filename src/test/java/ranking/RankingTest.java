/*
 * Tests the ranking package on its own. The three LoadXmlFile parsers run on short XML strings,
 * RankingAdapter reads the static myArrayList.itemlist, and CreateDialog shows a progress dialog.
 * Each parser is checked on a full document, on an empty one and on malformed XML, where it
 * returns null.
 */
package ranking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ninja.c.clicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * The rank element is closed by </ranking>, so this is not well-formed and every parser fails
	 * on it.
	 */
	private static final String BAD = "<ranking><rank>1</ranking>";

	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void headerIsTheLastTextElementEmptyWithoutOneNullWhenBad() {
		// With two text elements the last one wins; an empty header gives an empty string, not
		// null.
		assertEquals("b", LoadXmlFile.getHeader(xml("<header><text>a</text><text>b</text></header>"), null));
		assertEquals("", LoadXmlFile.getHeader(xml("<header/>"), null));
		assertNull(LoadXmlFile.getHeader(xml(BAD), null));
	}

	@Test
	public void myRankReadsEachTagAndGroupsTheScoreNullWhenBad() {
		MyRanking my = LoadXmlFile.getMyRank(xml(
				"<ranking><allcnt>12</allcnt><rank>3</rank><score>1234567</score><nick>Me</nick></ranking>"), null);
		assertEquals("12", my.allcnt);
		assertEquals("3", my.rank);
		// Scores come back grouped by thousands, 1234567 as 1,234,567. A missing tag gives an
		// empty string.
		assertEquals("1,234,567", my.score);
		assertEquals("Me", my.name);
		assertEquals("", LoadXmlFile.getMyRank(xml("<ranking/>"), null).rank);
		assertNull(LoadXmlFile.getMyRank(xml(BAD), null));
	}

	@Test
	public void rankMakesOneRowPerRanksElementNullWhenBad() {
		List<Map<String, String>> rows = LoadXmlFile.getRank(xml("<ranking>"
				+ "<ranks><rank>1</rank><score>5000</score><nick>A</nick></ranks>"
				+ "<ranks><rank>2</rank><score>7</score></ranks></ranking>"), null);
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).get("rank"));
		assertEquals("5,000", rows.get(0).get("score"));
		assertEquals("A", rows.get(0).get("name"));
		// Short scores are padded to three characters, 7 as "  7". A row without nick yields null
		// for name.
		assertEquals("  7", rows.get(1).get("score"));
		assertNull(rows.get(1).get("name"));
		assertNull(LoadXmlFile.getRank(xml(BAD), null));
	}

	@Test
	public void adapterListsItemsAsNumberedRows() {
		// The adapter reads the static list, so the test replaces that list before building an
		// adapter.
		myArrayList.itemlist = new ArrayList<Item>();
		for (String name : new String[] { "A", "B" }) {
			Item item = new Item();
			item.name = name;
			item.rank = "9";
			item.score = "100";
			myArrayList.itemlist.add(item);
		}
		RankingAdapter adapter = new RankingAdapter(Robolectric.setupActivity(Activity.class));
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, null);
		// Rows are numbered by position, 1位 for 0 and 2位 for 1, not by the items' rank of 9.
		assertEquals("2位", ((TextView) row.findViewById(R.id.ranking_item_rank)).getText().toString());
		assertEquals("B", ((TextView) row.findViewById(R.id.ranking_item_name)).getText().toString());
		assertEquals("100", ((TextView) row.findViewById(R.id.ranking_item_score)).getText().toString());
		// Passing the earlier row as convertView rebinds that same view to item 0.
		adapter.getView(0, row, null);
		assertEquals("1位", ((TextView) row.findViewById(R.id.ranking_item_rank)).getText().toString());
		assertEquals("A", ((TextView) row.findViewById(R.id.ranking_item_name)).getText().toString());
	}

	@Test
	public void dialogShowsASpinnerUntilDismissed() {
		CreateDialog.createDialog(Robolectric.setupActivity(Activity.class), "読み込み中");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be cancelled by the user; only the static dialogDismiss closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		CreateDialog.dialogDismiss();
		assertFalse(dialog.isShowing());
	}
}
