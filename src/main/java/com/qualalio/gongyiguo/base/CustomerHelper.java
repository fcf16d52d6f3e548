/*
 * Static helpers over the shared Customer instance: isLogin reads its login flag, saveLoginState
 * sets it, and saveCustomer copies a customer's profile fields onto it one by one. saveCustomer
 * never touches the login flag, so callers set that separately with saveLoginState.
 */
package com.qualalio.gongyiguo.base;

import com.qualalio.gongyiguo.model.Customer;

public final class CustomerHelper
{
  public static boolean isLogin()
  {
    return Customer.getInstance().getLogin();
  }

  public static void saveCustomer(Customer customer)
  {
    // The shared instance is updated in place rather than replaced, so every holder of
    // Customer.getInstance() sees the new values.
    Customer shared = Customer.getInstance();
    shared.setId(customer.getId());
    shared.setPass(customer.getPass());
    // The sid is copied only when non-null and longer than 8 characters; otherwise the shared
    // instance keeps its previous sid, so a profile with a missing or short sid won't overwrite a
    // stored one.
    if ((customer.getSid() != null) && (customer.getSid().length() > 8))
      shared.setSid(customer.getSid());
    shared.setName(customer.getName());
    shared.setLongName(customer.getLongName());
    shared.setLevel(customer.getLevel());
    shared.setEmail(customer.getEmail());
    shared.setPhone(customer.getPhone());
    shared.setSign(customer.getSign());
    shared.setFace(customer.getFace());
    shared.setFaceUrl(customer.getFaceUrl());
    shared.setAge(customer.getAge());
    shared.setSex(customer.getSex());
    shared.setCity(customer.getCity());
    shared.setWork(customer.getWork());
    shared.setHobby(customer.getHobby());
    shared.setTotalBonus(customer.getTotalBonus());
    shared.setRemainBonus(customer.getRemainBonus());
    shared.setStoryCount(customer.getStoryCount());
    shared.setActCount(customer.getActCount());
    shared.setBlogCount(customer.getBlogCount());
    shared.setFansCount(customer.getFansCount());
    shared.setMember(customer.getMember());
    shared.setMemberDay(customer.getMemberDay());
    shared.setStartTime(customer.getStartTime());
    shared.setHeadImage(customer.getHeadImage());
    shared.setLang(customer.getLang());
    shared.setMemberCount(customer.getMemberCount());
    shared.setCoin(customer.getCoin());
    shared.setSubject(customer.getSubject());
    shared.setLesson(customer.getLesson());
  }

  public static void saveLoginState(Boolean login)
  {
    Customer.getInstance().setLogin(login);
  }
}
