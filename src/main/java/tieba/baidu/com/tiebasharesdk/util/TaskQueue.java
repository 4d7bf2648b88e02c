package tieba.baidu.com.tiebasharesdk.util;

import java.util.Iterator;
import java.util.Queue;

/**
 * 双端队列接口
 *
 * @param <E> 队列进行操作的元素类型
 */
public interface TaskQueue<E> extends Queue<E> {

    /**
     * 添加第一个元素
     *
     * @param element 待添加的元素
     */
    public void addFirst(E element);

    /**
     * 在队列中添加一个元素
     *
     * @return 如果添加成功返回true
     */
    @Override
    public boolean add(E element);

    /**
     * 添加最后一个元素
     *
     * @param element 待添加的元素
     */
    public void addLast(E element);

    /**
     * 提取首个元素
     *
     * @return 首个元素
     */
    public E pollFirst();

    /**
     * 添加一个元素到第一个位置
     *
     * @param element 待添加的元素
     * @return 添加结果
     */
    public boolean offerFirst(E element);

    /**
     * 确定指定的对象是否存在
     *
     * @param obj 待判断的对象
     * @return 是否存在
     */
    @Override
    public boolean contains(Object obj);

    /**
     * 提取最后一个元素
     *
     * @return 最后一个元素
     */
    public E pollLast();

    /**
     * 添加一个元素到最后一个位置
     *
     * @param element 待添加的元素
     * @return 添加结果
     */
    public boolean offerLast(E element);

    /**
     * 获得首个元素
     *
     * @return 首个元素
     */
    public E getFirst();

    /**
     * 获取队首元素
     *
     * @return 队首元素
     */
    @Override
    public E element();

    /**
     * 获得最后一个元素
     *
     * @return 最后一个元素
     */
    public E getLast();

    /**
     * 查看首个元素
     *
     * @return 首个元素
     */
    public E peekFirst();

    /**
     * 移除第一个出现的元素
     *
     * @param obj 需要移除的对象
     * @return 移除结果
     */
    public boolean removeFirstOccurrence(Object obj);

    /**
     * 查看最后一个元素
     *
     * @return 最后一个元素
     */
    public E peekLast();

    /**
     * 移除最后一个出现的元素
     *
     * @param obj 需要移除的对象
     * @return 移除结果
     */
    public boolean removeLastOccurrence(Object obj);

    /**
     * 取出第一个元素
     *
     * @return 第一个元素
     */
    public E takeFirst();

    /**
     * 在首部放入一个元素
     *
     * @param e 待放入的元素
     */
    public void putFirst(E e);

    /**
     * 返回一个遍历器对象
     */
    @Override
    public Iterator<E> iterator();

    /**
     * 取出最后一个元素
     *
     * @return 最后一个元素
     */
    public E takeLast();

    /**
     * 出栈，提取队列的头元素
     *
     * @return 头元素
     */
    public E pop();

    /**
     * 返回反向的遍历器
     */
    public Iterator<E> descendingIterator();

    /**
     * 添加一个元素到队列内
     *
     * @param element 待添加的元素
     * @return 添加结果
     */
    @Override
    public boolean offer(E element);

    /**
     * 查看首部元素
     *
     * @return 首部元素
     */
    @Override
    public E peek();

    /**
     * 提取队列中的首部元素
     *
     * @return 首部元素
     */
    @Override
    public E poll();

    /**
     * 移除并返回队列首部元素
     *
     * @return 提取出的队列首部元素
     */
    @Override
    public E remove();

    /**
     * 移除一个元素
     *
     * @param obj 待移除的元素
     * @return 移除结果
     */
    @Override
    public boolean remove(Object obj);

    /**
     * 返回队列内的元素个数
     *
     * @return 队列中的元素个数
     */
    @Override
    public int size();

}
