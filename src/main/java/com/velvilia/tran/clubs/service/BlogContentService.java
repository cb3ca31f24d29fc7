/*
 * Wraps BlogContentDao with lookups, saves, updates and deletes on the blogcontent table, keyed by
 * the content id column cid. Each lookup builds a select on cid by appending the id unquoted and
 * passes it to the DAO's find. The single-row lookups return the first match, or null when nothing
 * matches. delByBlogId uses findAllBlog to turn cids into the local ids that the DAO's delete
 * expects.
 */
package com.velvilia.tran.clubs.service;

import android.content.Context;

import com.velvilia.tran.database.dao.BlogContentDao;
import com.velvilia.tran.entity.BlogContent;

import java.util.ArrayList;
import java.util.List;

public class BlogContentService {

	private BlogContentDao dao;

	public BlogContentService(Context context) {
		dao = new BlogContentDao(context);
	}
	
	/**
	 * Copies the DAO's rows into a fresh list, so callers get a list they can change.
	 */
	public List findByid(String id)
	{
		List list = new ArrayList();
		String sql = "select * from blogcontent where cid = "+id;
		list.addAll(dao.find(sql));
		
		return list;
	}
	
		
	/**
	 * Returns false, not throwing, when the DAO's save throws.
	 */
	public boolean saveBlogContent(BlogContent blogContent){
		boolean status = false;
		try {
			dao.save(blogContent);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Checks the list for null as well as empty before taking the first row.
	 */
	public BlogContent getBlogCotent(String cid){
		String sql="select * from blogcontent where cid = "+cid;
		BlogContent blogContent=null;
		List<BlogContent> list = 	dao.find(sql);
		if(list!=null && list.size()>0){
				blogContent= list.get(0);
		}
		return blogContent;
	}
	
	/**
	 * Returns true once update returns; an exception from the DAO goes to the caller.
	 */
	public boolean upDateBlogContent(BlogContent blogContent){
		boolean status=false;
		dao.update(blogContent);
		status = true;
		return status;
	}
	
	public boolean upDateCheckCount(BlogContent blogContent){
		boolean status=false;
		dao.update(blogContent);
		status = true;
		return status;
	}
	
	/**
	 * Unlike getBlogCotent, this has no null check on the DAO's list.
	 */
	public BlogContent findAllBlog(String cid) {
		String sql = "select * from blogcontent where cid = "+cid;
		BlogContent blogContent = null;
		List<BlogContent> list = dao.find(sql);
		if(list.size()>0){
			blogContent = list.get(0);
		}
		return blogContent;
	}

	public void deleteTableData(){
		dao.deleteTableData();
	}
	
	public void delByBlogId(int[] blogid){
		// callers pass content ids (cid): delete those rows by their local id
		int[] ids = new int[blogid.length];
		for (int i = 0; i < blogid.length; i++) {
			BlogContent blogContent = findAllBlog(String.valueOf(blogid[i]));
			// A cid with no row puts 0 in its slot, so ids keeps the input's length and order:
			// input {5, 9} with only 9 stored gives {0, id of 9}.
			ids[i] = blogContent == null ? 0 : blogContent.getId();
		}
		dao.delete(ids);
	}
}
