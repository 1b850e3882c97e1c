package app.iterablemap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

/**
 * A map-like sequence of entries arranged in the insertion order.
 * <p>
 * Entries may be removed while iterating: every live iterator is notified about each removal.
 * </p>
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>>
{
    public Node<K, V> head = null;
    public Node<K, V> tail = null;

    /**
     * Weak keys let iterators that are no longer referenced drop out without being unregistered;
     * the Boolean value is never read.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();

    public int size = 0;

    /**
     * Linear search for a node with the given key
     *
     * @param key the key to line search for
     *
     * @return found node (or null if not found)
     */
    @Nullable
    public Node<K, V> find(final K key) {
        Node<K, V> node = head;

        // Keys are matched with equals in insertion order, so lookup cost grows with position; an
        // absent key walks the whole list and yields null.
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }

        return node;
    }

    /**
     * Adds the specified key to the map, maps with the specified value. If specified key is
     * already in the map - doesn't change the map and returns
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     *
     * @return the previous value associated with key, or null if there was no mapping for key
     */
    public V put(@NonNull final K key, @NonNull final V value) {
        // Duplicate keys never replace the value or move the node; order is fixed by the first
        // put.
        Node<K, V> before = find(key);
        if (before != null) {
            return before.value;
        }

        final Node<K, V> node = new Node<>(key, value);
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
     * Remove the specified key from the map
     *
     * @param key key whose mapping is to be removed from the map
     *
     * @return the previous value associated with key, or null if there was no mapping for key
     */
    @Nullable
    public V remove(@NonNull final K key) {
        Node<K, V> node = find(key);
        if (node == null) {
            return null;
        }

        // Size drops before listeners run, so they already see the reduced count.
        size--;

        /* Notify all the iterators about removal */
        if (!iterators.isEmpty()) {
            // Listeners run while the node is still linked, so they can step to its neighbours
            // through prev and next.
            for (RemovalListener<K, V> iterator : iterators.keySet()) {
                iterator.onNodeRemoved(node);
            }
        }

        final Node<K, V> prev = node.prev;
        if (prev != null) {
            prev.next = node.next;
        } else {
            head = node.next;
        }

        final Node<K, V> next = node.next;
        if (next != null) {
            next.prev = prev;
        }else {
            tail = prev;
        }

        // Links are cleared only after every listener has moved off this node.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    /**
     * Method indicating if some other object is "equal to" this one
     *
     * @param obj other object to compare
     *
     * @return true if this object is the same as the obj argument; false otherwise
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof IterableMap)) {
            return false;
        }

        final IterableMap<?, ?> other = (IterableMap<?, ?>) obj;
        // Unequal sizes settle the answer without walking either list.
        if (size != other.size) {
            return false;
        }

        final Iterator<Entry<K, V>> a = this.iterator();
        final Iterator<?> b = other.iterator();

        while (a.hasNext() && b.hasNext()) {
            final Entry one = a.next();
            final Object two = b.next();

            // Entries are compared pairwise in order, so the same entries in a different order are
            // unequal.
            if (one == null && two != null || one != null && !one.equals(two)) {
                return false;
            }
        }

        // Equal only if both iterators ran out together.
        return !(a.hasNext() || b.hasNext());
    }

    /**
     * Returns a hash code value for the object
     *
     * @return a hash code value for this object
     */
    @Override
    public final int hashCode() {
        // A sum of entry hashes; overflow wraps silently. Example: hashes 3 and 5 give 8.
        int code = 0;

        final Iterator<Entry<K, V>> iterator = this.iterator();
        while (iterator.hasNext()) {
            code += iterator.next().hashCode();
        }

        return code;
    }

    /**
     * Returns an iterator over the elements in correspondence with {@code this} map insertion order
     *
     * @return an iterator
     */
    @NonNull
    @Override
    public final Iterator<Entry<K, V>> iterator() {
        // end is the first node to return and node the last, so head to tail covers the list as it
        // is now.
        final AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);

        /* Registered so that removals are reported to it; nodes appended later are not visited */
        iterators.put(iterator, false);

        return iterator;
    }

    /**
     * Returns a string representation of this map specified by the Map.toString() method
     *
     * @return a string representation of this collection
     */
    @NonNull
    @Override
    public final String toString() {
        final StringBuilder res = new StringBuilder();
        res.append('[');

        final Iterator<Entry<K, V>> iter = this.iterator();
        while (iter.hasNext()) {
            final Entry e = iter.next();
            res.append(e.toString());

            if (iter.hasNext()) {
                res.append(',').append(' ');
            }
        }

        res.append(']');
        return res.toString();
    }

    /**
     * Custom node implementation which holds references to the previous and the next elements
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static final class Node<K, V> implements Entry<K, V>
    {
        public Node<K, V> next;
        public Node<K, V> prev;

        @NonNull
        public final K key;

        @NonNull
        public final V value;

        public Node(@NonNull final K key, @NonNull final V value) {
            this.key = key;
            this.value = value;
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public V setValue(final V object) {
            // Values are final, so entries cannot be changed through Map.Entry.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Node)) {
                return false;
            }

            final Node other = (Node) obj;
            // Only another Node can be equal; a different Map.Entry with the same key and value is
            // not.
            return this.key.equals(other.key) && this.value.equals(other.value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final int hashCode() {
            // Key hash XOR value hash, as Map.Entry defines; key and value must be non-null.
            return key.hashCode() ^ value.hashCode();
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public final String toString() {
            return key + "=" + value;
        }
    }

    /**
     * A stub for an event which is fired when a node is being removed from the list
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static abstract class RemovalListener<K, V>
    {
        /**
         * Fired before the {@code node} will be physically removed from the list, but will be no
         * longer counted by the {@code List.size}
         *
         * @param node the node being removed
         */
        public abstract void onNodeRemoved(@NonNull Node<K, V> node);
    }

    /**
     * Base implementation of an {@link Iterator} which utilizes references from the nodes to
     * its neighbors
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static abstract class BaseIterator<K, V> extends RemovalListener<K, V> implements
        Iterator
    {
        /**
         * end is the next node to return; node is the last node in range. A null end means
         * exhausted.
         */
        public Node<K, V> end;
        public Node<K, V> node;

        public BaseIterator(final Node<K, V> end, final Node<K, V> node) {
            this.node = node;
            this.end = end;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onNodeRemoved(@NonNull final Node<K, V> node) {
            // The removed node is both cursor and limit, so nothing remains to visit.
            if (this.node == node && node == this.end) {
                this.end = this.node = null;
            }

            // A removed limit moves one step back so iteration stops before it.
            if (this.node == node) {
                this.node = previousOf(this.node);
            }

            // A removed cursor advances past itself, unless it just became the limit or the limit
            // is gone.
            if (this.end == node) {
                this.end = this.end != this.node && this.node != null ?
                    nextOf(this.end) :
                    null;
            }
        }

        /**
         * Will return this element's previous element
         *
         * @param node the node to work with
         *
         * @return the node's previous element
         */
        public abstract Node<K, V> previousOf(@NonNull Node<K , V> node);

        /**
         * Will return this element's next element
         *
         * @param node the node to work with
         *
         * @return the node's next element
         */
        public abstract Node<K, V> nextOf(@NonNull Node<K , V> node);

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean hasNext() {
            // Call next only when this is true.
            return this.end != null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Object next() {
            Node<K, V> node = this.end;

            // Walk for A, B, C: returns A, then B, then C; once end equals node, end becomes null.
            this.end = this.end != this.node && this.node != null ?
                nextOf(this.end) :
                null;

            return node;
        }
    }

    /**
     * An implementation of {@link Iterator} which iterates over the nodes in their insertion order
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static final class AscendingIterator<K, V> extends BaseIterator<K, V>
    {
        public AscendingIterator(final Node<K, V> end, final Node<K, V> node) {
            super(end, node);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Node<K, V> previousOf(@NonNull final Node<K, V> node) {
            return node.prev;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Node<K, V> nextOf(@NonNull final Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * An implementation of {@link Iterator} which iterates over the nodes in their reverse order
     *
     * @param <K> the type of keys maintained by this map
     * @param <V> the type of mapped values
     */
    public static final class DescendingIterator<K, V> extends BaseIterator<K, V>
    {
        public DescendingIterator(final Node<K, V> end, final Node<K, V> node) {
            super(end, node);
        }

        /**
         * previousOf and nextOf are swapped, so this is built with tail as end and head as node.
         */
        @Override
        public final Node<K, V> previousOf(@NonNull final Node<K, V> node) {
            return node.next;
        }

        @Override
        public final Node<K, V> nextOf(@NonNull final Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Custom implementation of an {@link Iterator} which utilizes references from the nodes to
     * its neighbors
     */
    public final class ListeningIterator extends RemovalListener<K, V> implements Iterator
    {
        /**
         * start means nothing has been returned yet; node is the last node returned.
         */
        public boolean start;
        public Node<K, V> node;

        /**
         * iterator never registers this class, so it hears of removals only if it is added to
         * iterators.
         */
        public ListeningIterator() {
            this.start = true;
        }

        @Override
        public final void onNodeRemoved(@NonNull final Node<K, V> node) {
            // After the last returned node is removed, it steps back so next yields its successor;
            // with no predecessor it restarts at head.
            if (node == this.node) {
                this.node = this.node.prev;
                start = this.node == null;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean hasNext() {
            // head and next are read live, so nodes appended during iteration are visited.
            return start ? head != null : this.node != null && this.node.next != null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final Object next() {
            if (start) {
                start = false;
                node = head;

                return node;
            }

            // Returns null once node has become null.
            node = node != null ? node.next : null;
            return node;
        }
    }
}
