// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.FirebaseDatabase):
// a local database with no server. It keeps one tree of values (maps, String, Boolean, Long, Double)
// in memory and in a JSON file in the app's files dir (context from FirebaseApp); every call first
// re-reads the file, so another instance over the same file sees the same data. Objects are written
// through their public fields and getters. Listener callbacks run on the main thread. In place of
// the server function, each write or delete of users/<uid>/loans/<id> also sets or removes
// users/<uid>/map/loans/<id> (the loan's timestamp) and updates users/<uid>/timestamp.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final String FILE_NAME = "firebase_database.json";
    /** One lock for every instance, since instances may share a file. */
    private static final Object LOCK = new Object();
    /** Keys that are whole numbers sort numerically before the other keys, as in Firebase. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asIndex(a);
        Long y = asIndex(b);
        if (x != null && y != null) return Long.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static FirebaseDatabase instance;

    private final File file;
    private final List<ChildRegistration> childListeners = new ArrayList<>();
    private Handler mainHandler;
    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private String loadedText;

    FirebaseDatabase(File file) {
        this.file = file;
    }

    public static FirebaseDatabase getInstance() {
        File file = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), FILE_NAME);
        synchronized (LOCK) {
            if (instance == null || !instance.file.equals(file)) {
                instance = new FirebaseDatabase(file);
            }
            return instance;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    private static final class ChildRegistration {
        final List<String> path;
        final ChildEventListener listener;
        final TreeMap<String, Object> known = new TreeMap<>(KEY_ORDER);
        volatile boolean active = true;

        ChildRegistration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    // ---- operations used by DatabaseReference ----

    Task<Void> write(Map<List<String>, Object> changes) {
        synchronized (LOCK) {
            try {
                reload();
                Set<String> users = new HashSet<>();
                boolean allUsers = false;
                for (List<String> path : changes.keySet()) {
                    if (path.isEmpty() || (path.size() == 1 && path.get(0).equals("users"))) allUsers = true;
                    else if (path.get(0).equals("users")) users.add(path.get(1));
                }
                if (allUsers) users.addAll(childMap(nodeAt(Arrays.asList("users"))).keySet());
                Map<String, Object> loansBefore = new HashMap<>();
                for (String user : users) {
                    loansBefore.put(user, copy(nodeAt(Arrays.asList("users", user, "loans"))));
                }
                // Changes are applied in map order, so with overlapping paths the later one wins;
                // Firebase's updateChildren rejects an update in which one path lies under
                // another.
                for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
                    put(change.getKey(), toNode(change.getValue()));
                }
                if (allUsers) users.addAll(childMap(nodeAt(Arrays.asList("users"))).keySet());
                for (String user : users) {
                    keepLoanMap(user, childMap(loansBefore.get(user)));
                }
                save();
                dispatch();
                return Tasks.forResult(null);
            } catch (Exception e) {
                return Tasks.forException(new DatabaseException("Write failed", e));
            }
        }
    }

    void readOnce(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            try {
                reload();
                DataSnapshot snapshot = new DataSnapshot(lastKey(path), copy(nodeAt(path)));
                post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                DatabaseError error = new DatabaseError("Read failed", e);
                post(() -> listener.onCancelled(error));
            }
        }
    }

    void addChildListener(List<String> path, ChildEventListener listener) {
        synchronized (LOCK) {
            try {
                reload();
            } catch (IOException e) {
                DatabaseError error = new DatabaseError("Read failed", e);
                post(() -> listener.onCancelled(error));
                return;
            }
            ChildRegistration registration = new ChildRegistration(path, listener);
            childListeners.add(registration);
            // Existing children are reported as added first.
            dispatch(registration);
        }
    }

    void removeChildListener(List<String> path, ChildEventListener listener) {
        synchronized (LOCK) {
            for (int i = childListeners.size() - 1; i >= 0; i--) {
                ChildRegistration registration = childListeners.get(i);
                if (registration.listener == listener && registration.path.equals(path)) {
                    registration.active = false;
                    childListeners.remove(i);
                }
            }
        }
    }

    // ---- server function: loan map and user timestamp ----

    private void keepLoanMap(String user, Map<String, Object> before) {
        long now = System.currentTimeMillis();
        Map<String, Object> after = childMap(nodeAt(Arrays.asList("users", user, "loans")));
        for (Map.Entry<String, Object> loan : after.entrySet()) {
            if (loan.getValue().equals(before.get(loan.getKey()))) continue;
            Object stamp = loan.getValue() instanceof Map ? ((Map<?, ?>) loan.getValue()).get("timestamp") : null;
            long timestamp = stamp instanceof Long ? (Long) stamp : now;
            put(Arrays.asList("users", user, "map", "loans", loan.getKey()), timestamp);
            put(Arrays.asList("users", user, "timestamp"), timestamp);
        }
        for (String id : before.keySet()) {
            if (after.containsKey(id)) continue;
            put(Arrays.asList("users", user, "map", "loans", id), null);
            Object previous = nodeAt(Arrays.asList("users", user, "timestamp"));
            long last = previous instanceof Long ? (Long) previous : 0;
            put(Arrays.asList("users", user, "timestamp"), Math.max(now, last + 1));
        }
    }

    // ---- the tree ----

    private Object nodeAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object node) {
        if (path.isEmpty()) {
            // A value that is not a map, such as a String set at the root, leaves an empty root
            // here, where Firebase would keep the value.
            root = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> current = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(current);
            Object next = current.get(path.get(i));
            if (!(next instanceof TreeMap)) {
                if (node == null) return;
                next = new TreeMap<String, Object>(KEY_ORDER);
                current.put(path.get(i), next);
            }
            current = (TreeMap<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (node != null) {
            current.put(last, node);
            return;
        }
        current.remove(last);
        // A node left without children no longer exists.
        for (int i = path.size() - 2; i >= 0 && current.isEmpty(); i--) {
            TreeMap<String, Object> parent = parents.get(i);
            parent.remove(path.get(i));
            current = parent;
        }
    }

    private static Map<String, Object> childMap(Object node) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        return map;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    // ---- file ----

    private void reload() throws IOException {
        String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        if (Objects.equals(text, loadedText)) return;
        loadedText = text;
        Object node = text == null ? null : toNode(GSON.fromJson(text, Object.class));
        put(new ArrayList<>(), node);
        dispatch();
    }

    private void save() throws IOException {
        String text = GSON.toJson(root);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        File temp = new File(parent, file.getName() + ".tmp");
        Files.write(temp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        loadedText = text;
    }

    // ---- listeners ----

    private void dispatch() {
        for (ChildRegistration registration : childListeners) {
            dispatch(registration);
        }
    }

    /** Compares the children with those last reported to the listener and reports the difference. */
    private void dispatch(ChildRegistration registration) {
        Map<String, Object> current = childMap(nodeAt(registration.path));
        for (String key : new ArrayList<>(registration.known.keySet())) {
            if (current.containsKey(key)) continue;
            DataSnapshot removed = new DataSnapshot(key, registration.known.remove(key));
            post(() -> {
                if (registration.active) registration.listener.onChildRemoved(removed);
            });
        }
        String previousKey = null;
        for (Map.Entry<String, Object> child : current.entrySet()) {
            Object value = copy(child.getValue());
            Object known = registration.known.put(child.getKey(), value);
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), value);
            String previous = previousKey;
            if (known == null) {
                post(() -> {
                    if (registration.active) registration.listener.onChildAdded(snapshot, previous);
                });
            } else if (!known.equals(value)) {
                post(() -> {
                    if (registration.active) registration.listener.onChildChanged(snapshot, previous);
                });
            }
            previousKey = child.getKey();
        }
    }

    private void post(Runnable callback) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(callback);
    }

    // ---- values ----

    static List<String> join(List<String> path, String pathString) {
        List<String> joined = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) joined.add(key);
        }
        return joined;
    }

    private static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static Long asIndex(String key) {
        // Firebase treats only keys that fit a 32-bit integer as numbers; here up to 18 digits
        // without a leading zero count, so "4294967296" sorts among the numbers here but among the
        // strings in Firebase.
        return key.matches("0|[1-9][0-9]{0,17}") ? Long.parseLong(key) : null;
    }

    /** Turns a value given by the app into a node: null for nothing, maps for objects and lists. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && Math.abs(number) < 9.007199254740992E15) return (long) number;
            return number;
        }
        // Enums are saved by toString() here; Firebase saves name(), so the two differ when
        // toString is overridden.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> children = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Firebase refuses maps whose keys are not Strings; this stub turns any key into
                // one with String.valueOf.
                children.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                children.put(String.valueOf(index++), item);
            }
        } else if (value.getClass().isArray()) {
            // Firebase refuses Java arrays and asks for Lists; this stub stores an array like a
            // list, by index.
            for (int i = 0; i < Array.getLength(value); i++) {
                children.put(String.valueOf(i), Array.get(value, i));
            }
        } else {
            children = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            Object child = toNode(entry.getValue());
            if (child != null) node.put(entry.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** An object's public fields and public getters (getX / isX), by property name. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not looked at here, while
            // Firebase skips or renames those properties.
            for (Field field : bean.getClass().getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                properties.put(field.getName(), field.get(bean));
            }
            for (Method method : bean.getClass().getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                        || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String name = method.getName();
                String property;
                if (name.startsWith("get") && name.length() > 3) property = name.substring(3);
                else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    property = name.substring(2);
                } else continue;
                // Only the first letter is lowered, so getURL gives "uRL"; Firebase lowers the
                // whole leading run of capitals and gives "url".
                property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                method.setAccessible(true);
                properties.put(property, method.invoke(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot read " + bean.getClass().getName(), e);
        }
        return properties;
    }

    /** A node as the plain value getValue() gives: HashMap, or ArrayList when the keys are 0..n. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        long maxIndex = -1;
        for (Object key : map.keySet()) {
            Long index = asIndex((String) key);
            if (index == null || index > Integer.MAX_VALUE) {
                maxIndex = Long.MAX_VALUE;
                break;
            }
            maxIndex = Math.max(maxIndex, index);
        }
        if (maxIndex < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** Reads a node as the given type (fields by name, through Gson). */
    static <T> T convert(Object node, Type type) {
        if (node == null) return null;
        // Gson sets fields directly, calls no setters and builds objects even without a
        // no-argument constructor, which Firebase requires for getValue with a class.
        return GSON.fromJson(GSON.toJsonTree(toPlain(node)), type);
    }
}
