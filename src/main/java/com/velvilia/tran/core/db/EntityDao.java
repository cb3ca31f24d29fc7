/*
 * Declares a generic data-access contract for entities of type T keyed by a serializable PK,
 * covering writes, lookups by id, counting, offset-based paging and raw SQL statements and
 * queries.
 */
package com.velvilia.tran.core.db;

import java.io.Serializable;
import java.util.List;

public interface EntityDao<T, PK extends Serializable> {

    public void save(T entity) throws Exception;

    public void upDate(T entity) throws Exception;

    public void remove(PK... ids);

    public T find(PK id);
    
    public T find();


    public Long getCount();
    
    public List<T> getScroolData(Integer offset, Integer maxResult);


    public void executeSql(String sql,Object[] param);

    public List<T> getEntityBySql(String sql);

}
