package util;

import runtime.Preconditions;

/**
 * ObjectPool.java
 * Chức năng: Triển khai mẫu thiết kế Object Pool để tái sử dụng các đối tượng.
 */
public final class ObjectPool<T> {
    public final Object[] items;
    public int count;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxSize];
    }

    /**
     * Trả một đối tượng về pool.
     * Ném IllegalStateException nếu đối tượng đã có trong pool; bỏ qua nếu pool đã đầy.
     */
    public final void release(T instance) {
        Preconditions.checkNotNullParameter(instance, "instance");
        
        // Pool membership is checked by reference, so an equal but distinct object is accepted.
        int size = this.count;
        for (int i = 0; i < size; i++) {
            if (this.items[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        
        // When the pool is already full, the instance is dropped without any error.
        if (this.count < this.items.length) {
            this.items[this.count] = instance;
            this.count++;
        }
    }
}
