package com.qualalio.gongyiguo.base;

import com.qualalio.gongyiguo.model.Customer;

/**
 * Static access to the shared Customer instance, which holds the login flag and profile.
 */
public final class CustomerHelper
{
  public static boolean isLogin()
  {
    return Customer.getInstance().getLogin();
  }

  /**
   * Copies the profile field by field into the shared instance, so anyone already holding that
   * instance sees the new values. The login flag is not copied.
   */
  public static void saveCustomer(Customer paramCustomer)
  {
    Customer localCustomer = Customer.getInstance();
    localCustomer.setId(paramCustomer.getId());
    localCustomer.setPass(paramCustomer.getPass());
    // A null sid, or one of 8 characters or fewer, is skipped and the stored sid is kept. For
    // example, "abc" leaves the old one.
    if ((paramCustomer.getSid() != null) && (paramCustomer.getSid().length() > 8))
      localCustomer.setSid(paramCustomer.getSid());
    localCustomer.setName(paramCustomer.getName());
    localCustomer.setLongName(paramCustomer.getLongName());
    localCustomer.setLevel(paramCustomer.getLevel());
    localCustomer.setEmail(paramCustomer.getEmail());
    localCustomer.setPhone(paramCustomer.getPhone());
    localCustomer.setSign(paramCustomer.getSign());
    localCustomer.setFace(paramCustomer.getFace());
    localCustomer.setFaceUrl(paramCustomer.getFaceUrl());
    localCustomer.setAge(paramCustomer.getAge());
    localCustomer.setSex(paramCustomer.getSex());
    localCustomer.setCity(paramCustomer.getCity());
    localCustomer.setWork(paramCustomer.getWork());
    localCustomer.setHobby(paramCustomer.getHobby());
    localCustomer.setTotalBonus(paramCustomer.getTotalBonus());
    localCustomer.setRemainBonus(paramCustomer.getRemainBonus());
    localCustomer.setStoryCount(paramCustomer.getStoryCount());
    localCustomer.setActCount(paramCustomer.getActCount());
    localCustomer.setBlogCount(paramCustomer.getBlogCount());
    localCustomer.setFansCount(paramCustomer.getFansCount());
    localCustomer.setMember(paramCustomer.getMember());
    localCustomer.setMemberDay(paramCustomer.getMemberDay());
    localCustomer.setStartTime(paramCustomer.getStartTime());
    localCustomer.setHeadImage(paramCustomer.getHeadImage());
    localCustomer.setLang(paramCustomer.getLang());
    localCustomer.setMemberCount(paramCustomer.getMemberCount());
    localCustomer.setCoin(paramCustomer.getCoin());
    localCustomer.setSubject(paramCustomer.getSubject());
    localCustomer.setLesson(paramCustomer.getLesson());
  }

  /**
   * Changes only the login flag; profile fields stay as saved.
   */
  public static void saveLoginState(Boolean paramBoolean)
  {
    Customer.getInstance().setLogin(paramBoolean);
  }
}
