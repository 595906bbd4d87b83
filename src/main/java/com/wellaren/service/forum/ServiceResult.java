package com.wellaren.service.forum;

/** A forum's answer: whether it did what was asked, what it gave and what it said. */
public class ServiceResult<T> {
    public boolean Success;
    public T Data;
    public String Message;
}
