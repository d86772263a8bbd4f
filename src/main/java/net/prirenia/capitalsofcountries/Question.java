package net.prirenia.capitalsofcountries;

import android.graphics.drawable.Drawable;

//Этот класс описывает данные о вопросе.
public class Question
{
   /**
    * The fields are set only by the constructor and have no setters, so a Question does not change
    * after creation.
    */
   private int number; //Уникальный id вопроса.
   private boolean isAlreadyGuessed; //Признак "вопрос угадан".
   private Drawable image; //Изображение вопроса.

   public Question(int number, boolean isAlreadyGuessed, Drawable image)
   {
       this.number = number;
       this.isAlreadyGuessed = isAlreadyGuessed;
       this.image = image;
   }

   public int getNumber()
   {
       return number;
   }

   public boolean isAlreadyGuessed()
   {
       return isAlreadyGuessed;
   }


   public Drawable getImage()
   {
       return image;
   }
}
