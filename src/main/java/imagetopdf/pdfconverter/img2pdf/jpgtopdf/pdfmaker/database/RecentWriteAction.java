/*
 * Runs one write for RecentDao_Impl on the connection that performBlocking supplies: type 0
 * updates the row through the update adapter, and any other type inserts it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.sqlite.SQLiteConnection;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable;

import kotlin.jvm.functions.Function1;

public final class RecentWriteAction implements Function1 {
	public final int actionType;
	public final RecentDao_Impl dao;
	public final RecentTable table;

	public RecentWriteAction(final RecentDao_Impl dao, final RecentTable table, final int actionType) {
		this.actionType = actionType;
		this.dao = dao;
		this.table = table;
	}

	@Override
	public final Object invoke(final Object input) {
		final int actionType = this.actionType;
		final SQLiteConnection it = (SQLiteConnection) input;
		switch (actionType) {
			case 0: {
				// The count of changed rows from handle is dropped, so callers see null in both
				// cases.
				this.dao.updateAdapter.handle(it, this.table);
				return null;
			}
			default: {
				this.dao.insertAdapter.insert(it, this.table);
				return null;
			}
		}
	}
}
