package app.iterablemap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * An implementation of {@link IterableMap} which is supplemented with a {@link HashMap} with
 * nodes indexed by key to make searching through the list faster (~ from linear to constant).
 *
 * <P>Note the memory overhead caused by referencing each node twice - from the map and from its
 * neighbors in the list</P>
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
@SuppressWarnings("NullableProblems")
public final class IndexedMap<K, V> extends IterableMap<K, V>
{
    /* HashMap backed id index */
    public final HashMap<K, Node<K, V>> index = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final Node<K, V> find(final K key) {
        /* Optimized to a constant */
        return index.get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final V put(@NonNull final K key, @NonNull final V value) {
        // An existing key keeps its node and stored value; the new value is dropped and the stored
        // one returned.
        Node<K, V> before = find(key);
        if (before != null) {
            return before.value;
        }

        final Node<K, V> node = new Node<>(key, value);

        // The node is indexed before it is linked, so find sees it as soon as size counts it.
        index.put(key, node);
        size++;

        if (tail == null) {
            head = tail = node;
            return null;
        }

        tail.next = node;
        node.prev = tail;
        tail = node;

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final V remove(@NonNull final K key) {
        // super.remove locates the node through find, which reads the index, so the index entry is
        // dropped only after that call.
        final V removed = super.remove(key);
        index.remove(key);
        return removed;
    }
}
