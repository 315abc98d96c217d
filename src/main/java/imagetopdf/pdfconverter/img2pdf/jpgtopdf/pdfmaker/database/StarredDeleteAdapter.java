/*
 * Deletes a starred row by its id alone; the other StarredTable fields are ignored, so an entity
 * whose id matches no row deletes nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

class StarredDeleteAdapter extends EntityDeleteOrUpdateAdapter {
	@Override
	@NonNull
	public final String createQuery() {
		return "DELETE FROM `starred` WHERE `id` = ?";
	}

	@Override
	public final void bind(@NonNull final SQLiteStatement statement,
			@NonNull final Object item) {
		final StarredTable entity = (StarredTable) item;
		statement.bindLong(1, entity.id);
	}

	public StarredDeleteAdapter() {
	}
}
