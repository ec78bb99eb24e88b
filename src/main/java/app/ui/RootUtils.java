package app.ui;

import android.app.Activity;
import android.content.Context;

import filters.Predicate;
import manager.ManagerComponent;
import manager.ManagerModule;
import manager.ManagerRegistry;
import manager.NCInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class RootUtils {
    /**
     * Cached result of the su probe; null means not probed yet. Once set, isRooted never runs su
     * again.
     */
    public static Boolean rootGranted;

    /**
     * Runs one command in a su shell, sends exit and waits for the shell to finish. Any failure,
     * including no su binary, is silently ignored.
     */
    public static void runAsRoot(String str) {
        try {
            Process exec = Runtime.getRuntime().exec("su");
            DataOutputStream dataOutputStream = new DataOutputStream(exec.getOutputStream());
            dataOutputStream.writeBytes(str + "\n");
            dataOutputStream.flush();
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            exec.waitFor();
        } catch (Exception unused) {
        }
    }

    /**
     * Root counts only if the su shell's first line of id output contains uid=0. No output, or any
     * exception, caches false.
     */
    public static boolean isRooted() {
        Boolean bool = rootGranted;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean granted = false;
        try {
            Process exec = Runtime.getRuntime().exec("su");
            DataOutputStream dataOutputStream = new DataOutputStream(exec.getOutputStream());
            DataInputStream dataInputStream = new DataInputStream(exec.getInputStream());
            dataOutputStream.writeBytes("id\n");
            dataOutputStream.flush();
            String readLine = dataInputStream.readLine();
            boolean z = true;
            if (readLine == null) {
                z = false;
            }
            boolean contains = z ? readLine.contains("uid=0") : false;
            // exit is sent only when the shell answered with a line.
            if (z) {
                dataOutputStream.writeBytes("exit\n");
                dataOutputStream.flush();
            }
            granted = contains;
        } catch (Exception unused) {
        }
        rootGranted = granted;
        // On success, grants the named package WRITE_SECURE_SETTINGS through the same su path, so
        // secure settings can later be written without su.
        if (rootGranted.booleanValue()) {
            runAsRoot("pm grant com.example.micontrolcenter android.permission.WRITE_SECURE_SETTINGS");
        }
        return rootGranted.booleanValue();
    }

    /**
     * First tests elements from the end down to index i2+1 and removes those the predicate
     * accepts. Then it removes every element in [i, i2) unconditionally, and index i2 is never
     * touched. Both loops go backwards so a removal doesn't shift indices still to visit. Example:
     * size 6, i=1, i2=3 tests 5 and 4, then removes 2 and 1.
     */
    public static void removeIfInRange(List list, Predicate predicate, int i, int i2) {
        for (int size = list.size() - 1; size > i2; size--) {
            if (predicate.apply(list.get(size))) {
                list.remove(size);
            }
        }
        for (int i3 = i2 - 1; i3 >= i; i3--) {
            list.remove(i3);
        }
    }

    public static NCInterface getManager(Activity activity) {
        ManagerComponent component;
        // Lazily create the shared component from the application context.
        synchronized (ManagerRegistry.class) {
            if (ManagerRegistry.component == null) {
                Context applicationContext = activity.getApplicationContext();
                // Falls back to the activity itself when it has no application context.
                ManagerModule module = new ManagerModule(applicationContext != null ? applicationContext : activity);
                ManagerRegistry.component = new ManagerComponent(module);
            }
            component = ManagerRegistry.component;
        }
        return (NCInterface) component.provider.get();
    }

    /**
     * Returns the first element, or str when the collection is empty.
     */
    public static Object firstOrDefault(AbstractCollection abstractCollection, String str) {
        Iterator it = abstractCollection.iterator();
        return it.hasNext() ? it.next() : str;
    }

    /**
     * Lists are read by index; other iterables are walked to the end. Empty input throws
     * NoSuchElementException on both paths.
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
