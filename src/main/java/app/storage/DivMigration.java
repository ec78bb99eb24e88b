/*
 * Database migration step that hands the database being migrated to DivStorageImpl.c and does no
 * schema work of its own.
 */
package app.storage;

import com.yandex.div.storage.DivStorageImpl;
import com.yandex.div.storage.database.DatabaseOpenHelper;
import com.yandex.div.storage.database.Migration;

public final class DivMigration implements Migration {
    @Override
    public final void migrate(DatabaseOpenHelper.Database database) {
        DivStorageImpl.c(database);
    }
}
