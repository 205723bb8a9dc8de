package com.sp.lib.support.cache;

import java.util.List;

/**
 * 
 * 通用的Cache类
 * 
 * 缓存
 *
 * @param <K>
 * @param <D>
 */
public interface ICache<K, D> {
	/**
	 * Returns long, so implementations may report sizes beyond the int range.
	 */
	public long size();
	
	// 写入
	public Object write(K k, D d);
	
	// 读取
	public D read(K k);
	
	// 移除
	public D remove(K k);
	
	public void clear();
	
	// 列出KEY
	public List<K> listKeys();
	
	// 列出数据
	public List<D> listObjects();
	
}
