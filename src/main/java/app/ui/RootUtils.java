/*
 * Runs shell commands through su, caches whether su gives uid 0, and offers two small collection
 * helpers. isRooted asks su for its id once, stores the answer in rootGranted and, on success,
 * calls runAsRoot to grant a permission; later calls return the cached value without starting a
 * process. runAsRoot writes one command plus exit to su, waits for it to end and ignores every
 * failure.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class RootUtils {
    /**
     * Null until isRooted first finishes; a negative answer is cached too, so root granted later
     * in the same process is not noticed.
     */
    public static Boolean rootGranted;

    public static void runAsRoot(String command) {
        try {
            Process exec = Runtime.getRuntime().exec("su");
            DataOutputStream dataOutputStream = new DataOutputStream(exec.getOutputStream());
            dataOutputStream.writeBytes(command + "\n");
            dataOutputStream.flush();
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            // waitFor blocks the calling thread until su exits.
            exec.waitFor();
        } catch (Exception unused) {
        }
    }

    public static boolean isRooted() {
        Boolean bool = rootGranted;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean granted = false;
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("su");
            DataOutputStream dataOutputStream = new DataOutputStream(exec.getOutputStream());
            DataInputStream dataInputStream = new DataInputStream(exec.getInputStream());
            dataOutputStream.writeBytes("id\n");
            dataOutputStream.flush();
            // Blocks until su prints a line; a denied su gives null and a missing su throws, and
            // both count as not rooted.
            String readLine = dataInputStream.readLine();
            boolean answered = true;
            if (readLine == null) {
                answered = false;
            }
            boolean contains = answered ? readLine.contains("uid=0") : false;
            if (answered) {
                dataOutputStream.writeBytes("exit\n");
                dataOutputStream.flush();
            }
            granted = contains;
        } catch (Exception unused) {
        } finally {
            if (exec != null) {
                // destroy ends the su process whether or not exit was sent.
                exec.destroy();
            }
        }
        rootGranted = granted;
        // On success, grants this app WRITE_SECURE_SETTINGS through the same su path, so
        // secure settings can later be written without su.
        if (rootGranted.booleanValue()) {
            runAsRoot("pm grant com.welvelia.micontrolcenter android.permission.WRITE_SECURE_SETTINGS");
        }
        return rootGranted.booleanValue();
    }

    /**
     * Returns the first element, or defaultValue when the collection is empty.
     */
    public static Object firstOrDefault(AbstractCollection abstractCollection, String defaultValue) {
        Iterator it = abstractCollection.iterator();
        return it.hasNext() ? it.next() : defaultValue;
    }

    /**
     * Lists are read by index; any other iterable is walked to its end, and an empty one throws
     * NoSuchElementException from next, as the list case does.
     */
    public static Object last(Iterable iterable) {
        if (iterable instanceof List) {
            List list = (List) iterable;
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            throw new NoSuchElementException();
        }
        Iterator it = iterable.iterator();
        Object next = it.next();
        while (it.hasNext()) {
            next = it.next();
        }
        return next;
    }
}
