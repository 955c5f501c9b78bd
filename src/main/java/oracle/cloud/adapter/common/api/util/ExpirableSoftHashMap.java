/*
 * Caches values under softly referenced keys that drop out after a time to live or once the
 * collector clears the key. Values sit in a concurrent map keyed by reference wrappers, and a
 * second map keeps each key's last put time. Before get, put and size do their work, they purge
 * entries past the TTL and drain the queue of cleared keys. Lookups wrap the key in a fresh
 * reference whose equality and hash follow the key's own equals and hashCode, so any equal key
 * finds the entry.
 */
package oracle.cloud.adapter.common.api.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ExpirableSoftHashMap<K, V> {
  private ConcurrentMap<SoftReference<K>, V> _innerMap = new ConcurrentHashMap();
  private ConcurrentMap<K, Long> _creationTimes = new ConcurrentHashMap();
  private ReferenceQueue<K> _softKeyQueue = new ReferenceQueue();
  /**
   * The only constructor overwrites this, so the TTL always comes from the caller, in
   * milliseconds.
   */
  private long _ttl = 600000L;
  
  public ExpirableSoftHashMap(long ttl) {
    this._ttl = ttl;
  }
  
  public V get(K key) {
    if (key == null) {
      throw new NullPointerException("Invalid [null] key for ExpirableSoftHashMap");
    }
    cleanStaleEntries();
    return doGet(key);
  }
  
  V doGet(K key) {
    return this._innerMap.get(createSoftReference(key));
  }
  
  public int size() {
    cleanStaleEntries();
    return this._innerMap.size();
  }
  
  /**
   * Unlike get, this runs no purge first, so an entry past its TTL that has not yet been purged
   * still reports true.
   */
  public boolean containsKey(K key) {
    return this._innerMap.containsKey(createSoftReference(key));
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder("");
    Iterator itr = this._innerMap.keySet().iterator();
    while (itr.hasNext()) {
      SoftReference<K> sr = (SoftReference)itr.next();
      sb.append(sr.get());
    }
    return sb.toString();
  }
  
  public V put(K key, V value) {
    if (key == null) {
      throw new NullPointerException("Invalid [null] key for ExpirableSoftHashMap");
    }
    cleanStaleEntries();
    SoftReference<K> keyRef = createSoftReference(key, this._softKeyQueue);
    V last = this._innerMap.put(keyRef, value);
    // A repeated put of an equal key restarts its TTL. Example: with a TTL of 1000 and a put at
    // time 5000, the entry survives until a purge runs after time 6000.
    this._creationTimes.put(key, new Long(System.currentTimeMillis()));
    return last;
  }
  
  public void clear() {
    this._innerMap.clear();
    this._creationTimes.clear();
  }
  
  public void remove(K key) {
    this._innerMap.remove(createSoftReference(key));
    this._creationTimes.remove(key);
  }
  
  private SoftReference<K> createSoftReference(K key) {
    return new IdentitySoftReference(key);
  }
  
  private SoftReference<K> createSoftReference(K key, ReferenceQueue queue) {
    return new IdentitySoftReference(key, queue);
  }
  
  private void cleanStaleEntries() {
    for (K key : this._creationTimes.keySet()) {
      // Null when another thread has removed the key since the iterator saw it.
      Long birth = this._creationTimes.get(key);
      if (birth != null && birth.longValue() + this._ttl < System.currentTimeMillis())
      {
        this._creationTimes.remove(key);
        this._innerMap.remove(createSoftReference(key, null));
      }
    }
    SoftReference<K> keyRef;
    // Only references made by put are registered with the queue. A cleared reference equals only
    // itself, so remove finds the stored entry through the identity check and the cached hash.
    while ((keyRef = (SoftReference)this._softKeyQueue.poll()) != null) {
      this._innerMap.remove(keyRef);
    }
  }
  
  private static class IdentitySoftReference<T> extends SoftReference<T> {
    /**
     * The hash is cached at construction so it stays stable after the referent is cleared, which
     * is what lets the queue drain reach the right bucket.
     */
    private final int _hashCode;
    
    IdentitySoftReference(T referent) {
      this(referent, null);
    }
    
    IdentitySoftReference(T referent, ReferenceQueue<T> queue) {
      super(referent, queue);
      this._hashCode = (referent == null ? 0 : referent.hashCode());
    }
    
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      
      if (!(obj instanceof IdentitySoftReference)) {
        return false;
      }
      IdentitySoftReference ref = (IdentitySoftReference)obj;
      Object val = get();
      return (val != null) && (val.equals(ref.get()));
    }
    
    public int hashCode() {
      return this._hashCode;
    }
  }
}
